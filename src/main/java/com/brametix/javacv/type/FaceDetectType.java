package com.brametix.javacv.type;

/**
 * None takes any frame, Face only frames that show a face.
 */
public enum FaceDetectType {
	None, Face
}
