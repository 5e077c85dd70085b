package com.jaltafen.nightreading.signin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's sign-in service, which is not rebuilt here: it signs a new user in at
 * the book server stand-in's /login and gives that user's id. Call it off the main thread.
 */
public class SignIn {

    public static long signIn(String server) throws IOException {
        try (InputStream in = new URL(server + "login").openStream()) {
            return Long.parseLong(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        }
    }
}
