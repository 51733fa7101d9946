// Stand-in for the Badges library (com.github.arturogutierrez): thrown when the launcher has no badge support.
package com.github.arturogutierrez;

public class BadgesNotSupportedException extends Exception {
    BadgesNotSupportedException(String message) {
        super(message);
    }
}
