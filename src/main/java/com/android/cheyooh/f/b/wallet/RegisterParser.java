package com.android.cheyooh.f.b.wallet;

/** Reply of a user registration: as a login's, {@code <info/>} then the new {@code <user .../>}. */
public class RegisterParser extends LoginParser {
}
