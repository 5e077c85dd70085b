package com.jaltafen.nightreading.signin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Stand-in for the sign-in service: a new user from the server stand-in's /login. */
public class SignIn {

    public static long signIn(String server) throws IOException {
        try (InputStream in = new URL(server + "login").openStream()) {
            return Long.parseLong(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        }
    }
}
