// Stand-in for blaze3d's depth test (DepthTestFunction).
package com.mojang.blaze3d.platform;

public enum DepthTestFunction {
    NO_DEPTH_TEST
}
