/** Every test here shares one Robolectric sandbox (NATIVE graphics), so PbConf's JNI library loads once. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.elrinix.app.podcast;

import org.robolectric.annotation.GraphicsMode;
