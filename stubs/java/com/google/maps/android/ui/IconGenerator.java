// Stand-in for android-maps-utils' IconGenerator: draws a content view (a text view by default) on an optional background into a bitmap; makeIcon(text) writes the text into the view with id amu_text.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {
    private final Context context;
    private final FrameLayout container;
    private TextView textView;

    public IconGenerator(Context context) {
        this.context = context;
        // The container starts with no background, unlike the library, which draws its bubble
        // until setBackground is called.
        container = new FrameLayout(context);
        textView = new TextView(context);
        setContentView(textView);
    }

    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // the library's R.id.amu_text, merged into the app's resources
        int textId = context.getResources().getIdentifier("amu_text", "id", context.getPackageName());
        View text = textId != 0 ? view.findViewById(textId) : null;
        textView = text instanceof TextView ? (TextView) text : (view instanceof TextView ? (TextView) view : null);
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    public Bitmap makeIcon(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
        return makeIcon();
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
