package com.jalnolin;

/** A row of the user profile: a DetailItem. */
public class ProfileItem extends DetailItem {
}
