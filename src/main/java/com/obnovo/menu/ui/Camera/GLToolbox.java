/*
 * Compiles and links GLSL shader sources into a program, and sets sampling parameters on the bound
 * texture. Every call needs a current GL ES 2.0 context on the calling thread.
 */
package com.obnovo.menu.ui.Camera;

import android.opengl.GLES20;

/**
 * Small OpenGL ES 2.0 helpers for the photo editor: texture parameters and shader programs.
 */
public class GLToolbox {

    /**
     * Returns the shader handle, or 0 unchanged when glCreateShader fails. A compile error deletes
     * the shader and throws with the driver's log, which is read before the delete because the log
     * goes away with the shader.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String info = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new RuntimeException("Could not compile shader " + shaderType + ": " + info);
            }
        }
        return shader;
    }

    /**
     * Both shaders are compiled first, so a compile error throws before any program object exists.
     * Returns 0 when glCreateProgram fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, pixelShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On a failed link the program is deleted and the exception carries its info log.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                String info = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new RuntimeException("Could not link program: " + info);
            }
        }
        return program;
    }

    /** Linear filtering and edge clamping for the texture bound to GL_TEXTURE_2D. */
    public static void initTexParams() {
        // Acts on whatever texture is bound at the time of the call. Using linear for both filters
        // means the minifying filter needs no mipmaps; in GL ES 2.0 a mipmap filter on a texture
        // without mipmaps samples as black. Clamping keeps edge texels from blending with the
        // opposite edge.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
