/*
 * A button that sets Roboto Medium from the shared asset cache in its init block, which runs for
 * every constructor, so inflated and code-built buttons match.
 */
package com.jaltetix.app.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class ButtonRobotoMedium : AppCompatButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        typeface = AssetTypefaces.get(context, AssetTypefaces.ROBOTO_MEDIUM)
    }
}
