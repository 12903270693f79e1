package com.brametix.model.type;

/**
 * Kind of media a file holds.
 */
public enum MediaType {
	Movie, Adult
}
