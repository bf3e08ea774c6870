// Stand-in for Minecraft's living entity render state (class_10042): adds the body, head and pitch angles.
package net.minecraft;

public class class_10042 extends class_10017 {
    public float field_53446, field_53447, field_53448;
}
