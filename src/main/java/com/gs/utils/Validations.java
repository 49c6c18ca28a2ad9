/*
 * Static checks of user input, each returning whether the whole string matches a pattern.
 */
package com.gs.utils;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validations {
    public static boolean isEmailValid(String email)
    {
        // Uses the platform's EMAIL_ADDRESS pattern, with matches() requiring the entire string to
        // fit.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isUserNameValid(String username){
        Pattern pattern;
        Matcher matcher;
        // ^ -> starting string value
        // [A-Za-z] -> Alphabets
        // _ -> Underscore
        // ? -> Optional
        // * -> Optional
        // $ -> ending string value
        String USERNAME_PATTERN = "^[A-Za-z]_?[A-Za-z0-9_]*$";
        // Example: "a_b1" matches, while "_abc" and "1abc" fail because the first character must
        // be a letter.
        pattern = Pattern.compile(USERNAME_PATTERN,Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(username);
        return matcher.matches();
    }

    public static boolean isValidUrl(String url)
    {
        String PATTERN= "(http|https):\\/\\/[A-Za-z0-9\\.\\-]*\\.[A-Za-z]{2,}(\\/\\S*)?";
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }




}
