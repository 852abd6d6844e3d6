// Stand-in for Firebase's app: its name alone.
package com.google.firebase

class FirebaseApp(val name: String)
