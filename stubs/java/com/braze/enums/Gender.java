// Stand-in for the Braze SDK's gender values.
package com.braze.enums;

public enum Gender { MALE, FEMALE, OTHER, UNKNOWN, PREFER_NOT_TO_SAY }
