/*
 * Turns option value changes into timestamped log entries; Option.setValue and Option.reset report
 * through logChange. Colors, pixel animations and crops of the same texture are split into one
 * entry per changed field, and any other value gives one entry with its old and new value.
 * suppress runs a block with logging switched off and restores the earlier flag afterwards, so
 * nested calls and exceptions leave it as it was.
 */
package main.walksy.lib.api.config.option;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import main.walksy.lib.api.config.value.CroppedTexture;
import main.walksy.lib.api.config.value.PixelGridAnimation;
import main.walksy.lib.api.config.value.WLColor;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.utils.log.InternalLog;

public final class OptionChangeLogger {

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");

    private boolean suppressed;

    public void suppress(Runnable block) {
        boolean before = suppressed;
        suppressed = true;
        try {
            block.run();
        } finally {
            suppressed = before;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    void logChange(Option<?> option, Object oldVal, Object newVal) {
        // Equal pairs give no entry, which covers setValue and reset calls that changed nothing.
        if (suppressed || Objects.equals(oldVal, newVal)) return;

        String configName = option.sourceName();

        if (oldVal instanceof WLColor oldColor && newVal instanceof WLColor newColor) {
            logColorChange(configName, option, oldColor, newColor);
        } else if (oldVal instanceof PixelGridAnimation oldAnim && newVal instanceof PixelGridAnimation newAnim) {
            logAnimationChange(configName, option, oldAnim, newAnim);
        } else if (oldVal instanceof CroppedTexture oldTex && newVal instanceof CroppedTexture newTex
                && Objects.equals(oldTex.texture(), newTex.texture())) {
            logField(configName, option, option.getName() + "'s Crop", crop(oldTex), crop(newTex));
        } else {
            logField(configName, option, option.getName(), oldVal, newVal);
        }
    }

    private void logColorChange(String configName, Option<?> option, WLColor oldColor, WLColor newColor) {
        String name = option.getName();

        // RGB compares the full int, but hex drops alpha; a change only in alpha therefore yields
        // equal strings, which logField skips.
        if (oldColor.getRGB() != newColor.getRGB()) {
            logField(configName, option, name, hex(oldColor.getRGB()), hex(newColor.getRGB()));
        }
        if (oldColor.isRainbow() != newColor.isRainbow()) {
            logField(configName, option, name + "'s Rainbow", oldColor.isRainbow(), newColor.isRainbow());
        }
        if (oldColor.getRainbowSpeed() != newColor.getRainbowSpeed()) {
            logField(configName, option, name + "'s Rainbow Speed", oldColor.getRainbowSpeed(), newColor.getRainbowSpeed());
        }
        if (oldColor.isPulse() != newColor.isPulse()) {
            logField(configName, option, name + "'s Pulse", oldColor.isPulse(), newColor.isPulse());
        }
        if (oldColor.getPulseSpeed() != newColor.getPulseSpeed()) {
            logField(configName, option, name + "'s Pulse Speed", oldColor.getPulseSpeed(), newColor.getPulseSpeed());
        }
        // Float.compare is used so that two NaNs count as equal.
        if (Float.compare(oldColor.getSaturation(), newColor.getSaturation()) != 0) {
            logField(configName, option, name + "'s Saturation",
                    InternalLog.percent(oldColor.getSaturation()), InternalLog.percent(newColor.getSaturation()));
        }
        if (Float.compare(oldColor.getBrightness(), newColor.getBrightness()) != 0) {
            logField(configName, option, name + "'s Brightness",
                    InternalLog.percent(oldColor.getBrightness()), InternalLog.percent(newColor.getBrightness()));
        }
    }

    private void logAnimationChange(String configName, Option<?> option, PixelGridAnimation oldAnim, PixelGridAnimation newAnim) {
        String name = option.getName();

        if (oldAnim.getAnimationSpeed() != newAnim.getAnimationSpeed()) {
            logField(configName, option, name + "'s Speed", oldAnim.getAnimationSpeed(), newAnim.getAnimationSpeed());
        }
        if (Double.compare(oldAnim.getOffsetX(), newAnim.getOffsetX()) != 0) {
            logField(configName, option, name + "'s X Pos", oldAnim.getOffsetX(), newAnim.getOffsetX());
        }
        if (Double.compare(oldAnim.getOffsetY(), newAnim.getOffsetY()) != 0) {
            logField(configName, option, name + "'s Y Pos", oldAnim.getOffsetY(), newAnim.getOffsetY());
        }
    }

    /**
     * Reports the crop's width and height spans as percentages; u0 0.25 and u1 0.75 give
     * percent(0.5) for the width.
     */
    private String crop(CroppedTexture texture) {
        return InternalLog.percent(texture.u1() - texture.u0()) + " x "
                + InternalLog.percent(texture.v1() - texture.v0());
    }

    private String hex(int argb) {
        // Masking keeps the low 24 bits, so 0x80FF0000 prints as "#FF0000".
        return String.format("#%06X", argb & 0xFFFFFF);
    }

    private <V> void logField(String configName, Option<?> option, String name, V oldVal, V newVal) {
        // Checks again after formatting, since different raw values can format to the same text.
        if (Objects.equals(oldVal, newVal)) return;
        // The option's warning message, if any, is attached to every entry.
        String warning = option.getWarning() == null ? null : option.getWarning().message();
        WalksyLib.getLogger().change(InternalLog.of(LocalTime.now().format(TIME_FORMAT), configName, name, oldVal, newVal,
                warning, option.sourceIsLibrary()));
    }
}
