package com.obnovo.menu.model.user

/**
 * The signed-in user as UserRepository hands it on. Blank (null texts, false, 0) when nobody is
 * signed in; the texts stay nullable because a ParseUser may lack a username or an email.
 */
data class User(
    var uid: String? = null,
    var displayName: String? = null,
    var email: String? = null,
    var emailVerified: Boolean = false,
    var onBoardingState: Int = 0
)
