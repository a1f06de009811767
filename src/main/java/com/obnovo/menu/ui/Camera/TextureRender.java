/*
 * Draws a GL texture into the default framebuffer as a quad shaped to the texture's aspect ratio,
 * with black bars filling the rest of the view. init builds the shader program and vertex buffers,
 * and updateTextureSize and updateViewSize record sizes and reshape the quad. renderTexture then
 * draws with whatever quad is current. The size setters may come before init, because the quad is
 * computed only once the buffer and all four sizes exist, and init recomputes it.
 */
package com.obnovo.menu.ui.Camera;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture on the GL surface, scaled to fit the view and centred (letterboxed), for the
 * photo editor's GLSurfaceView.
 */
public class TextureRender {

    /**
     * Passes positions through unchanged, so the quad's coordinates are clip-space coordinates
     * directly.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texcoord;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "  gl_Position = a_position;\n" +
            "  v_texcoord = a_texcoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D tex_sampler;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n" +
            "}\n";

    // Texture rows run top to bottom, GL's y axis bottom to top.
    private static final float[] TEX_VERTICES = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    /**
     * Four corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * TEX_VERTICES lists the matching texture corners in the same order.
     */
    private static final float[] POS_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Bytes per float, used to size the direct buffers.
     */
    private static final int FLOAT_SIZE_BYTES = 4;

    /**
     * Set by init from the current context; 0 until then.
     */
    private int mProgram;
    private int mTexSamplerHandle;
    private int mTexCoordHandle;
    private int mPosCoordHandle;
    private FloatBuffer mTexVertices;
    private FloatBuffer mPosVertices;
    /**
     * 0 until the first updateViewSize; renderTexture's viewport uses them.
     */
    private int mViewWidth;
    private int mViewHeight;
    private int mTexWidth;
    private int mTexHeight;

    /**
     * Must run with a current GL context. It ends with computeOutputVertices so that sizes given
     * before init take effect.
     */
    public void init() {
        mProgram = GLToolbox.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mTexSamplerHandle = GLES20.glGetUniformLocation(mProgram, "tex_sampler");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texcoord");
        mPosCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_position");
        mTexVertices = floatBuffer(TEX_VERTICES);
        mPosVertices = floatBuffer(POS_VERTICES);
        computeOutputVertices();
    }

    public void updateTextureSize(int texWidth, int texHeight) {
        mTexWidth = texWidth;
        mTexHeight = texHeight;
        computeOutputVertices();
    }

    public void updateViewSize(int viewWidth, int viewHeight) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        computeOutputVertices();
    }

    public void renderTexture(int texId) {
        // Binding framebuffer 0 draws to the window surface even if another framebuffer was left
        // bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(mProgram);
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexVertices);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glVertexAttribPointer(mPosCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mPosVertices);
        GLES20.glEnableVertexAttribArray(mPosCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // The sampler reads texture unit 0, where texId was just bound.
        GLES20.glUniform1i(mTexSamplerHandle, 0);

        // Clearing to opaque black paints the bars outside the quad.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Shrinks the quad on one axis so the texture keeps its aspect ratio inside the view. */
    private void computeOutputVertices() {
        // Any zero size would divide by zero or give an empty quad, so the previous quad stays
        // until all four sizes are known.
        if (mPosVertices == null || mViewWidth == 0 || mViewHeight == 0 || mTexWidth == 0 || mTexHeight == 0) {
            return;
        }
        float imgAspect = mTexWidth / (float) mTexHeight;
        float viewAspect = mViewWidth / (float) mViewHeight;
        float relAspect = viewAspect / imgAspect;
        float x0, y0, x1, y1;
        // Example: a 400x300 texture (aspect 1.33) in a 1000x500 view (aspect 2.0) gives relAspect
        // 1.5, so x spans ±0.667 and the image fills the height with bars left and right. In a
        // 500x1000 view relAspect is 0.375, so y spans ±0.375 with bars above and below.
        if (relAspect > 1.0f) {
            x0 = -1.0f / relAspect;
            y0 = -1.0f;
            x1 = 1.0f / relAspect;
            y1 = 1.0f;
        } else {
            x0 = -1.0f;
            y0 = -relAspect;
            x1 = 1.0f;
            y1 = relAspect;
        }
        // put writes from position 0, where floatBuffer and every earlier call leave the buffer;
        // position(0) then rewinds it for glVertexAttribPointer.
        mPosVertices.put(new float[]{x0, y0, x1, y0, x0, y1, x1, y1}).position(0);
    }

    /**
     * GL needs a direct buffer in native byte order. The position is reset so that reads start at
     * the first value.
     */
    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
