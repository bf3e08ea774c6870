package main.walksy.lib.api.config.value;

import java.awt.Color;
import java.util.Objects;

/**
 * Mutable colour value: a base ARGB colour, plus an optional rainbow (hue cycling at the given
 * saturation and brightness) and pulse (brightness breathing). Speeds run from 1 (slow) upwards.
 */
public final class WLColor implements CopyableValue<WLColor> {

    private int rgb;
    private boolean rainbow, pulse;
    private int rainbowSpeed = 5, pulseSpeed = 5;
    private float saturation = 1f, brightness = 1f;

    public WLColor(int argb) {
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
    public void setRGB(int argb) { this.rgb = argb; }
    public int getAlpha() { return rgb >>> 24; }
    public boolean isRainbow() { return rainbow; }
    public void setRainbow(boolean rainbow) { this.rainbow = rainbow; }
    public int getRainbowSpeed() { return rainbowSpeed; }
    public void setRainbowSpeed(int speed) { this.rainbowSpeed = speed; }
    public boolean isPulse() { return pulse; }
    public void setPulse(boolean pulse) { this.pulse = pulse; }
    public int getPulseSpeed() { return pulseSpeed; }
    public void setPulseSpeed(int speed) { this.pulseSpeed = speed; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float saturation) { this.saturation = Math.max(0f, Math.min(1f, saturation)); }
    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = Math.max(0f, Math.min(1f, brightness)); }

    /**
     * The colour to draw now: the rainbow hue (one cycle every 10 / speed seconds) replaces the base
     * colour, then the pulse scales its brightness between 40% and 100%. Alpha is always the base
     * alpha.
     */
    public int currentRGB() {
        long now = System.currentTimeMillis();
        int out = rgb;
        if (rainbow) {
            float hue = (now * Math.max(1, rainbowSpeed) % 10_000L) / 10_000f;
            out = Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF;
        }
        if (pulse) {
            float f = 0.7f + 0.3f * (float) Math.sin(now / 1000.0 * Math.max(1, pulseSpeed));
            int r = Math.round(((out >> 16) & 0xFF) * f), g = Math.round(((out >> 8) & 0xFF) * f), b = Math.round((out & 0xFF) * f);
            out = (r << 16) | (g << 8) | b;
        }
        return (rgb & 0xFF000000) | (out & 0xFFFFFF);
    }

    @Override
    public WLColor copy() {
        return new WLColor(rgb, rainbow, rainbowSpeed, pulse, pulseSpeed, saturation, brightness);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WLColor c && c.rgb == rgb && c.rainbow == rainbow && c.rainbowSpeed == rainbowSpeed
                && c.pulse == pulse && c.pulseSpeed == pulseSpeed
                && Float.compare(c.saturation, saturation) == 0 && Float.compare(c.brightness, brightness) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(rgb, rainbow, rainbowSpeed, pulse, pulseSpeed, saturation, brightness);
    }

    @Override
    public String toString() {
        return String.format("#%08X", rgb) + (rainbow ? " rainbow" : "") + (pulse ? " pulse" : "");
    }
}
