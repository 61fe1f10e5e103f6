/*
 * Holds a square's shape and texture coordinates as float arrays with matching float buffers,
 * alongside fixed width, height and border constants.
 */
package com.selnedor.game;

import java.nio.FloatBuffer;

class Square {
	    private FloatBuffer vertexBuffer;
	    private FloatBuffer textureBuffer;
        public static final float border_delta = 24.0f;
	    private static final float OPTIMIZED_WIDTH = 480.0f;
	    private static final float OPTIMIZED_HEIGHT = 854.0f;
	    private static final float REQUIRED_WIDTH = 512.0f;
	    private static final float REQUIRED_HEIGHT = 1024.0f;

	    // shape coordinates
	    private float vertices[];

	    // texture coordinates
	    private float texture[];
}
