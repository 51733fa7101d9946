/*
 * Keeps only the no-argument constructor the Database's class mapping needs to build each row.
 */
package com.solrenex.profession.Models;

/**
 * Row model of the visitors list. The rows read their data by key, so it holds nothing.
 */
public class NotifiLikes {

    public NotifiLikes() {
    }
}
