/*
 * Message with no fields; its type alone signals the login.
 */
package com.elrinix.app.podcast.event;

/**
 * Posted when the user has logged in or signed up.
 */
public class LoginEvent {
    @Override
    public String toString() {
        return "LoginEvent";
    }
}
