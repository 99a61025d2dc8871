/*
 * A Material text input field set to AssetTypefaces.MONTSERRAT_REGULAR: the init block runs after
 * whichever superclass constructor was called, so it overrides any typeface or font the layout's
 * attributes set.
 */
package com.jaltetix.app.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

class TextInputEditTextMontserratRegular : TextInputEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        typeface = AssetTypefaces.get(context, AssetTypefaces.MONTSERRAT_REGULAR)
    }
}
