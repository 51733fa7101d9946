/*
 * Keeps only the no-argument constructor the Database's class mapping needs to build each cell.
 */
package com.solrenex.profession.Users;

/**
 * Row model of the search grid. The cells read their data by key, so it holds nothing.
 */
public class UsersSearch {

    public UsersSearch() {
    }
}
