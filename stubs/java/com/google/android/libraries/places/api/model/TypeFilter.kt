// Stand-in for the Places SDK's TypeFilter: the kind of place asked for (the stand-in's list holds only cities).
package com.google.android.libraries.places.api.model

enum class TypeFilter { CITIES }
