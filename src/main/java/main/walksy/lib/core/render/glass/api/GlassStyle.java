package main.walksy.lib.core.render.glass.api;

import main.walksy.lib.core.utils.ColorUtils;

/**
 * The material of a liquid-glass panel. Setters change this instance and return it;
 * {@link #scaled}, {@link #copy}, {@link #inactive} and {@link #lerp} return new ones. Values are
 * authored at 1x UI scale: {@link #scaled} multiplies the lengths (blur radius, refraction
 * thickness and reach, bevel, inner shadow) by the UI scale.
 */
public final class GlassStyle {
    /**
     * RGB only, with no alpha byte, matching what tint() stores.
     */
    private static final int INACTIVE_TINT = 0x8E8E93;

    private int layer;
    private long fadeKey;
    /**
     * A separate flag, so that any long, 0 included, can serve as a key.
     */
    private boolean hasFadeKey;
    private float opacity = 1F;
    private int tintColor = 0xFFFFFF;
    private float tintAlpha;
    private float hoverDarken;
    private float blurRadius = 6F;
    private float refractionStrength = 1F;
    private float refractionThickness = 8F;
    private float refractionFactor = 1.5F;
    private float refractionDispersion;
    private float refractionReach = 1F;
    private float bevel = 1F;
    private float lensFold;
    private float brightEdge = 0.4F;
    private float edgeDarken = 0.1F;
    private float innerShadow;
    private float glareFactor = 0.3F;
    private float glareRange = 30F;
    private float fresnelFactor = 0.2F;
    private float fresnelRange = 1F;
    private int rimLightColor = 0xFFFFFF;
    private float rimLight;

    /** A clear glass on layer 0 with no fade key. */
    public GlassStyle() {
    }

    /** A full copy, layer and fade key included. */
    public GlassStyle copy() {
        // Every field has to be listed here: one left out falls back to its default in copy,
        // scaled and inactive alike.
        GlassStyle c = new GlassStyle();
        c.layer = layer;
        c.fadeKey = fadeKey;
        c.hasFadeKey = hasFadeKey;
        c.opacity = opacity;
        c.tintColor = tintColor;
        c.tintAlpha = tintAlpha;
        c.hoverDarken = hoverDarken;
        c.blurRadius = blurRadius;
        c.refractionStrength = refractionStrength;
        c.refractionThickness = refractionThickness;
        c.refractionFactor = refractionFactor;
        c.refractionDispersion = refractionDispersion;
        c.refractionReach = refractionReach;
        c.bevel = bevel;
        c.lensFold = lensFold;
        c.brightEdge = brightEdge;
        c.edgeDarken = edgeDarken;
        c.innerShadow = innerShadow;
        c.glareFactor = glareFactor;
        c.glareRange = glareRange;
        c.fresnelFactor = fresnelFactor;
        c.fresnelRange = fresnelRange;
        c.rimLightColor = rimLightColor;
        c.rimLight = rimLight;
        return c;
    }

    /** A copy with the length parameters multiplied by {@code uiScale}. */
    public GlassStyle scaled(float uiScale) {
        GlassStyle c = copy();
        // Only lengths grow with the UI scale; factors, ranges, opacity and colours stay as
        // authored. A blur of 6 at scale 2 becomes 12.
        c.blurRadius *= uiScale;
        c.refractionThickness *= uiScale;
        c.refractionReach *= uiScale;
        c.bevel *= uiScale;
        c.innerShadow *= uiScale;
        return c;
    }

    /** The greyed, disabled variant of {@code s}: a copy tinted grey with weaker optics. */
    public static GlassStyle inactive(GlassStyle s) {
        GlassStyle c = s.copy();
        c.tintColor = INACTIVE_TINT;
        // Halves the tint but keeps at least 0.35, so even a clear glass reads grey. For example,
        // 0 gives 0.35 and 1 gives 0.5.
        c.tintAlpha = Math.max(s.tintAlpha * 0.5F, 0.35F);
        c.refractionStrength *= 0.5F;
        c.glareFactor *= 0.5F;
        c.fresnelFactor *= 0.5F;
        c.brightEdge *= 0.5F;
        return c;
    }

    /**
     * A new style between {@code a} (t = 0) and {@code b} (t = 1). It keeps neither layer nor fade
     * key: callers copy those back from the style they blend for.
     */
    public static GlassStyle lerp(GlassStyle a, GlassStyle b, float t) {
        // Starts from the defaults, so the result is on layer 0 and has no fade key until the
        // caller copies them back.
        GlassStyle c = new GlassStyle();
        c.opacity = mix(a.opacity, b.opacity, t);
        // lerpColor clamps t to 0..1 while mix does not, so a t outside that range extrapolates
        // the floats but stops the colours at an end.
        c.tintColor = ColorUtils.lerpColor(a.tintColor, b.tintColor, t);
        c.tintAlpha = mix(a.tintAlpha, b.tintAlpha, t);
        c.hoverDarken = mix(a.hoverDarken, b.hoverDarken, t);
        c.blurRadius = mix(a.blurRadius, b.blurRadius, t);
        c.refractionStrength = mix(a.refractionStrength, b.refractionStrength, t);
        c.refractionThickness = mix(a.refractionThickness, b.refractionThickness, t);
        c.refractionFactor = mix(a.refractionFactor, b.refractionFactor, t);
        c.refractionDispersion = mix(a.refractionDispersion, b.refractionDispersion, t);
        c.refractionReach = mix(a.refractionReach, b.refractionReach, t);
        c.bevel = mix(a.bevel, b.bevel, t);
        c.lensFold = mix(a.lensFold, b.lensFold, t);
        c.brightEdge = mix(a.brightEdge, b.brightEdge, t);
        c.edgeDarken = mix(a.edgeDarken, b.edgeDarken, t);
        c.innerShadow = mix(a.innerShadow, b.innerShadow, t);
        c.glareFactor = mix(a.glareFactor, b.glareFactor, t);
        c.glareRange = mix(a.glareRange, b.glareRange, t);
        c.fresnelFactor = mix(a.fresnelFactor, b.fresnelFactor, t);
        c.fresnelRange = mix(a.fresnelRange, b.fresnelRange, t);
        c.rimLightColor = ColorUtils.lerpColor(a.rimLightColor, b.rimLightColor, t);
        c.rimLight = mix(a.rimLight, b.rimLight, t);
        return c;
    }

    private static float mix(float a, float b, float t) {
        // Unclamped. With a = 0, b = 10 and t = 1.5 this gives 15.
        return a + (b - a) * t;
    }

    /** Turns this style (in place) into the plain resting material: no refraction, bevel, glare or fresnel. */
    public GlassStyle flat() {
        // Blur, tint, opacity, hover darkening and rim light colour are left as they are.
        refractionStrength = 0F;
        refractionThickness = 0F;
        refractionReach = 0F;
        refractionDispersion = 0F;
        refractionFactor = 1F;
        bevel = 0F;
        lensFold = 0F;
        brightEdge = 0F;
        edgeDarken = 0F;
        innerShadow = 0F;
        glareFactor = 0F;
        glareRange = 0F;
        fresnelFactor = 0F;
        fresnelRange = 0F;
        rimLight = 0F;
        return this;
    }

    /** Draw order; layers above 30 are drawn in the top pass, over the GUI's text. */
    public GlassStyle layer(int layer) {
        this.layer = layer;
        return this;
    }

    public int getLayer() {
        return layer;
    }

    /** Identity of the material's fade state in the renderer; styles sharing a key share it. */
    public GlassStyle fadeKey(long key) {
        // Once set, the flag stays set; only a new style or a lerp result is without a key.
        this.fadeKey = key;
        this.hasFadeKey = true;
        return this;
    }

    public long getFadeKey() {
        return fadeKey;
    }

    public boolean hasFadeKey() {
        return hasFadeKey;
    }

    public GlassStyle opacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public float getOpacity() {
        return opacity;
    }

    /** Tint colour (RGB) and strength; the strength may exceed 1 for a deeper tint. */
    public GlassStyle tint(int rgb, float alpha) {
        // Drops any alpha byte, so 0x80FF0000 is stored as 0xFF0000.
        this.tintColor = rgb & 0xFFFFFF;
        this.tintAlpha = alpha;
        return this;
    }

    public int getTintColor() {
        return tintColor;
    }

    public float getTintAlpha() {
        return tintAlpha;
    }

    /**
     * Stored as given; nothing here clamps it to 0..1.
     */
    public GlassStyle hoverDarken(float amount01) {
        this.hoverDarken = amount01;
        return this;
    }

    public float getHoverDarken() {
        return hoverDarken;
    }

    public GlassStyle blurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public GlassStyle refractionStrength(float v) {
        this.refractionStrength = v;
        return this;
    }

    public float getRefractionStrength() {
        return refractionStrength;
    }

    public GlassStyle refractionThickness(float v) {
        this.refractionThickness = v;
        return this;
    }

    public float getRefractionThickness() {
        return refractionThickness;
    }

    public GlassStyle refractionFactor(float v) {
        this.refractionFactor = v;
        return this;
    }

    public float getRefractionFactor() {
        return refractionFactor;
    }

    public GlassStyle refractionDispersion(float v) {
        this.refractionDispersion = v;
        return this;
    }

    public float getRefractionDispersion() {
        return refractionDispersion;
    }

    public GlassStyle refractionReach(float v) {
        this.refractionReach = v;
        return this;
    }

    public float getRefractionReach() {
        return refractionReach;
    }

    public GlassStyle bevel(float v) {
        this.bevel = v;
        return this;
    }

    public float getBevel() {
        return bevel;
    }

    public GlassStyle lensFold(float v) {
        this.lensFold = v;
        return this;
    }

    public float getLensFold() {
        return lensFold;
    }

    public GlassStyle brightEdge(float v) {
        this.brightEdge = v;
        return this;
    }

    public float getBrightEdge() {
        return brightEdge;
    }

    public GlassStyle edgeDarken(float v) {
        this.edgeDarken = v;
        return this;
    }

    public float getEdgeDarken() {
        return edgeDarken;
    }

    public GlassStyle innerShadow(float v) {
        this.innerShadow = v;
        return this;
    }

    public float getInnerShadow() {
        return innerShadow;
    }

    public GlassStyle glareFactor(float v) {
        this.glareFactor = v;
        return this;
    }

    public float getGlareFactor() {
        return glareFactor;
    }

    public GlassStyle glareRange(float v) {
        this.glareRange = v;
        return this;
    }

    public float getGlareRange() {
        return glareRange;
    }

    public GlassStyle fresnelFactor(float v) {
        this.fresnelFactor = v;
        return this;
    }

    public float getFresnelFactor() {
        return fresnelFactor;
    }

    public GlassStyle fresnelRange(float v) {
        this.fresnelRange = v;
        return this;
    }

    public float getFresnelRange() {
        return fresnelRange;
    }

    /** Rim light colour (RGB) and amount. */
    public GlassStyle rimLight(int rgb, float amount) {
        // Drops any alpha byte, as tint() does.
        this.rimLightColor = rgb & 0xFFFFFF;
        this.rimLight = amount;
        return this;
    }

    public int getRimLightColor() {
        return rimLightColor;
    }

    public float getRimLight() {
        return rimLight;
    }
}
