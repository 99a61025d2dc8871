// Stand-in for Firebase's ktx entry point: the receiver of the ktx extension properties (Firebase.analytics).
package com.google.firebase.ktx

object Firebase
