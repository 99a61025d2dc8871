// Stand-in for the Braze SDK's month values (date of birth).
package com.braze.enums;

public enum Month { JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER }
