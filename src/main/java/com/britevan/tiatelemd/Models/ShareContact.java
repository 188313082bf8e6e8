/*
 * A name and id pair that only the two-argument constructor sets; the empty constructor leaves
 * both null.
 */
package com.britevan.tiatelemd.Models;

public class ShareContact {

    private String name;
    private String id;

    public ShareContact() {
    }

    public ShareContact(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
