package com.jaltetix.app.model;

/**
 * One course of a CourseList; nothing reads its fields.
 */
public final class Course {
}
