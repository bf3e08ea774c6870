package main.walksy.lib.api.config.value;

import java.util.Objects;

/**
 * Mutable colour value: a base ARGB colour, plus an optional rainbow (hue cycling at the given
 * saturation and brightness) and pulse (brightness breathing). Speeds run from 1 (slow) upwards.
 */
public final class WLColor implements CopyableValue<WLColor> {

    private int rgb;
    private boolean rainbow, pulse;
    /**
     * Defaults when built from ARGB alone: no rainbow or pulse, speeds 5, full saturation and
     * brightness.
     */
    private int rainbowSpeed = 5, pulseSpeed = 5;
    private float saturation = 1f, brightness = 1f;

    public WLColor(int argb) {
        // Alpha sits in the top byte, e.g. 0xFFFF0000 is opaque red.
        this.rgb = argb;
    }

    public WLColor(int argb, boolean rainbow, int rainbowSpeed, boolean pulse, int pulseSpeed, float saturation, float brightness) {
        this.rgb = argb;
        this.rainbow = rainbow;
        this.rainbowSpeed = rainbowSpeed;
        this.pulse = pulse;
        this.pulseSpeed = pulseSpeed;
        this.saturation = saturation;
        this.brightness = brightness;
    }

    /** The stored base colour (ARGB), without rainbow or pulse applied. */
    public int getRGB() { return rgb; }
    /**
     * Changes only the base colour; the rainbow and pulse settings stay.
     */
    public void setRGB(int argb) { this.rgb = argb; }
    public boolean isRainbow() { return rainbow; }
    public int getRainbowSpeed() { return rainbowSpeed; }
    public boolean isPulse() { return pulse; }
    public int getPulseSpeed() { return pulseSpeed; }
    public float getSaturation() { return saturation; }
    public float getBrightness() { return brightness; }

    @Override
    public WLColor copy() {
        return new WLColor(rgb, rainbow, rainbowSpeed, pulse, pulseSpeed, saturation, brightness);
    }

    @Override
    public boolean equals(Object o) {
        // Float.compare counts NaN equal to NaN, matching the boxed floats in hashCode.
        return o instanceof WLColor c && c.rgb == rgb && c.rainbow == rainbow && c.rainbowSpeed == rainbowSpeed
                && c.pulse == pulse && c.pulseSpeed == pulseSpeed
                && Float.compare(c.saturation, saturation) == 0 && Float.compare(c.brightness, brightness) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(rgb, rainbow, rainbowSpeed, pulse, pulseSpeed, saturation, brightness);
    }
}
