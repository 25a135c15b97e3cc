/*
 * Renders one flat hexagon in a single colour with OpenGL ES 1.x for a GLSurfaceView. The
 * constructor builds the vertex and index buffers once: the centre plus six corners.
 * onSurfaceCreated sets up GL state and onSurfaceChanged sets an orthographic projection. Each
 * onDrawFrame then clears the surface and draws the fan in whatever colour setHexColour last
 * stored.
 */
package nz.calvazo.defencecareers.forcefit.Views.Rendering;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class GLHexRenderer implements GLSurfaceView.Renderer {
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    int numIndices = 0;
    int hexColour = 0;

    public GLHexRenderer() {
        hexColour = Color.RED;
        // Vertex 0 is the centre; vertices 1 to 6 lie on the unit circle every 60 degrees from
        // (sin 0, cos 0) = (0, 1), e.g. vertex 2 is (0.866, 0.5).
        float verts[] = new float[6*3 + 3];
        verts[0] = 0;
        verts[1] = 0;
        verts[2] = 0;
        for (int i = 0; i < 6; i++)
        {
            verts[i*3 + 3] = (float)Math.sin(i/6.0 * 2 * Math.PI);
            verts[i*3 + 3 + 1] = (float)Math.cos(i/6.0 * 2 * Math.PI);
            verts[i*3 + 3 + 2] = 0;
        }
        // Drawn as a triangle fan around vertex 0; repeating index 1 at the end closes the sixth
        // triangle, giving 8 indices.
        short indices[] = {
                0,1,2,
                3,4,5,
                6,1,
        };
        numIndices = indices.length;

        // GL pointer calls need direct buffers in native byte order, sized at 4 bytes per float
        // and 2 per short.
        ByteBuffer vbb = ByteBuffer.allocateDirect(verts.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(verts);
        vertexBuffer.position(0);

        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
    }
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0,0,0,0);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();

        drawHexagon(gl);
    }
    void drawHexagon(GL10 gl)
    {
        Utils.log("LOGLOGLOGLOGLOG");
        // Scales each 0-255 channel to 0-1, so Color.RED gives (1, 0, 0, 1).
        float hexRed = Color.red(hexColour) * (1.0f/255.0f);
        float hexGreen = Color.green(hexColour) * (1.0f/255.0f);
        float hexBlue = Color.blue(hexColour) * (1.0f/255.0f);
        float hexAlpha = Color.alpha(hexColour) * (1.0f/255.0f);
        gl.glColor4f(hexRed,hexGreen,hexBlue,hexAlpha);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, numIndices, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_CULL_FACE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Bottom 1 and top -1 make y grow downward, so vertex 1 at (0, 1) sits at bottom centre;
        // the -1..1 range fills the whole viewport, so a non-square surface stretches the hexagon.
        GLU.gluOrtho2D(gl, -1,1, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Only stores the colour; it shows on the next onDrawFrame.
     */
    public void setHexColour(int colour) {
        hexColour = colour;
    }
}
