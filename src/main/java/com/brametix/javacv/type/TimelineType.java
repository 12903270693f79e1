package com.brametix.javacv.type;

/**
 * Auto for extracted timeline points, User for those a user set.
 */
public enum TimelineType {
	Auto, User, Unknown
}
