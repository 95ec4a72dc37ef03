/*
 * Stand-in for the cocos2d-x engine's GL surface. The renderer is not part of this project, so the
 * surface is a plain GLSurfaceView with no renderer set.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        // Only calls super; cocos2d-x's constructor also sets up an OpenGL ES 2 context and touch
        // focus.
        super(context);
    }
}
