// Stand-in for Minecraft's render target pool (class_9922): handed to the blur chain, which needs no scratch texture here.
package net.minecraft;

public class class_9922 {
}
