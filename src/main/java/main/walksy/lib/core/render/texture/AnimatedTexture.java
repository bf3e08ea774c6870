/*
 * Turns encoded image bytes into registered textures and picks one to show from the wall clock.
 * Multi-frame GIFs are composited onto a canvas of the GIF's logical size, honoring each frame's
 * disposal method, and every snapshot is registered under an id derived from the base id; other
 * input is read as one image under the base id. Frame delays are floored and turned into
 * cumulative end times that currentFrame searches. decode registers on the caller's thread, while
 * decodeAsync decodes on a daemon thread and registers on the client executor; successful results
 * are recorded in AnimatedTextureRegistry.
 */
package main.walksy.lib.core.render.texture;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.config.serialization.SpriteCache;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class AnimatedTexture {

    /**
     * Floor for each frame's delay, so a GIF delay of 0 or 10 ms still shows for 20 ms.
     */
    private static final int MIN_FRAME_DELAY_MS = 20;

    /**
     * Delay given to a single non-GIF image and to GIF frames whose delay cannot be read.
     */
    private static final int DEFAULT_FRAME_DELAY_MS = 100;

    private final class_2960[] frames;

    /**
     * End time of each frame within one cycle, in ms, in ascending order.
     */
    private final int[] cumulativeMs;

    private final int totalMs;

    private AnimatedTexture(class_2960[] frames, int[] delaysMs) {
        this.frames = frames;
        this.cumulativeMs = new int[frames.length];
        int total = 0;
        for (int i = 0; i < frames.length; i++) {
            // Delays 100, 0 and 50 become cumulative 100, 120 and 170 after the 20 ms floor.
            total += Math.max(MIN_FRAME_DELAY_MS, delaysMs[i]);
            this.cumulativeMs[i] = total;
        }
        // At least 1, so the modulo in currentFrame never divides by zero, even with no frames.
        this.totalMs = Math.max(1, total);
    }

    /** @return true when the source is an animated GIF with multiple frames. */
    public boolean isAnimated() {
        return this.frames.length > 1;
    }

    public int frameCount() {
        return this.frames.length;
    }

    /** @return the frame to draw for the current clock time. */
    public class_2960 currentFrame() {
        // A single frame needs no clock lookup.
        if (this.frames.length == 1) {
            return this.frames[0];
        }
        // Position within the cycle; with a 170 ms total, t of 110 selects frame 1 because 110 is
        // below 120.
        int t = (int) (System.currentTimeMillis() % this.totalMs);
        for (int i = 0; i < this.cumulativeMs.length; i++) {
            if (t < this.cumulativeMs[i]) {
                return this.frames[i];
            }
        }
        return this.frames[this.frames.length - 1];
    }

    /** @return null when the bytes cant be decoded */
    public static AnimatedTexture decode(byte[] bytes, class_2960 baseId) {
        List<class_1011> images = new ArrayList<>();
        List<Integer> delays = new ArrayList<>();
        // Null when the bytes are neither a multi-frame GIF nor an image SpriteCache can read.
        if (!decodeFrames(bytes, images, delays)) return null;

        // Registration happens on whichever thread calls decode.
        return registerFrames(images, delays, baseId);
    }

    /**
     * Decodes on {@code walksylib-texture-decode}, registers on render thread for callback
     */
    public static void decodeAsync(byte[] bytes, class_2960 baseId, Runnable onComplete) {
        Thread thread = new Thread(() -> {
            List<class_1011> images = new ArrayList<>();
            List<Integer> delays = new ArrayList<>();
            // Array wrapper so the lambda below can read a result assigned inside the try.
            boolean[] decoded = {false};
            try {
                decoded[0] = decodeFrames(bytes, images, delays);
            } finally {
                // onComplete runs even when decoding failed or threw, so callers are always notified.
                class_310.method_1551().execute(() -> {
                    // Registering here keeps method_1531 calls on the client's executor rather
                    // than on the decode thread.
                    if (decoded[0]) registerFrames(images, delays, baseId);
                    if (onComplete != null) onComplete.run();
                });
            }
        }, "walksylib-texture-decode");
        // Daemon, so a decode still running does not keep the JVM alive on exit.
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean decodeFrames(byte[] bytes, List<class_1011> outImages, List<Integer> outDelays) {
        // Whenever GIF decoding returns false both lists are empty, so the fallback below starts
        // from nothing.
        if (tryDecodeGifFrames(bytes, outImages, outDelays)) return true;

        class_1011 single = SpriteCache.readImage(bytes);
        if (single == null) return false;

        outImages.add(single);
        outDelays.add(DEFAULT_FRAME_DELAY_MS);
        return true;
    }

    private static AnimatedTexture registerFrames(List<class_1011> images, List<Integer> delays, class_2960 baseId) {
        class_2960[] ids = new class_2960[images.size()];
        int[] delayArr = new int[images.size()];
        for (int i = 0; i < images.size(); i++) {
            // A single image keeps the base id; frames get numbered ids in the same namespace, so
            // path icon becomes icon_frame0, icon_frame1 and so on.
            class_2960 frameId = images.size() == 1
                    ? baseId
                    : class_2960.method_60655(baseId.method_12836(), baseId.method_12832() + "_frame" + i);
            ids[i] = frameId;
            delayArr[i] = delays.get(i);
            // Each frame image is wrapped in a class_1043 and registered under its id through
            // method_1531.
            class_310.method_1551().method_1531().method_4616(frameId, new class_1043(frameId::toString, images.get(i)));
        }

        AnimatedTexture animated = new AnimatedTexture(ids, delayArr);
        // Records the result under the base id, whether one frame or many.
        AnimatedTextureRegistry.register(baseId, animated);
        return animated;
    }

    private static final String DISPOSAL_RESTORE_TO_BACKGROUND = "restoreToBackgroundColor";
    private static final String DISPOSAL_RESTORE_TO_PREVIOUS = "restoreToPrevious";

    private static boolean tryDecodeGifFrames(byte[] bytes, List<class_1011> outImages, List<Integer> outDelays) {

        boolean decoded = false;
        try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            if (iis == null) return false;
            Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
            if (!readers.hasNext()) return false;

            ImageReader reader = readers.next();
            try {
                // Non-GIF formats return false so decodeFrames falls back to the single-image
                // reader.
                if (!"gif".equalsIgnoreCase(reader.getFormatName())) return false;
                reader.setInput(iis);
                int count = reader.getNumImages(true);
                // Single-frame GIFs also take the single-image path.
                if (count <= 1) return false;

                // The canvas uses the GIF logical screen size, which can be larger than any one
                // frame's rectangle.
                int[] canvasSize = readLogicalScreenSize(reader);
                int canvasW = canvasSize[0];
                int canvasH = canvasSize[1];

                class_1011 canvas = new class_1011(class_1011.class_1012.field_4997, canvasW, canvasH, false);
                // Starts fully transparent, with all-zero pixels.
                canvas.method_4326(0, 0, canvasW, canvasH, 0);
                String prevDisposal = "none";
                Rectangle prevRect = null;
                class_1011 pendingRestore = null;

                try {
                    for (int i = 0; i < count; i++) {
                        // The previous frame's disposal is applied before this frame is drawn:
                        // restoreToBackground clears its rectangle to transparent,
                        // restoreToPrevious copies back the snapshot taken before it was drawn.
                        if (i > 0) {
                            switch (prevDisposal) {
                                case DISPOSAL_RESTORE_TO_BACKGROUND -> {
                                    if (prevRect != null) {
                                        canvas.method_4326(prevRect.x, prevRect.y, prevRect.width, prevRect.height, 0);
                                    }
                                }
                                case DISPOSAL_RESTORE_TO_PREVIOUS -> {
                                    if (pendingRestore != null) canvas.method_4317(pendingRestore);
                                }
                                default -> {
                                }
                            }
                        }
                        // The snapshot is freed once applied, or right away if the previous
                        // disposal did not use it.
                        if (pendingRestore != null) {
                            pendingRestore.close();
                            pendingRestore = null;
                        }

                        IIOMetadata metadata = reader.getImageMetadata(i);
                        org.w3c.dom.Node root = metadata.getAsTree(metadata.getNativeMetadataFormatName());
                        Rectangle rect = readImageRect(root, canvasW, canvasH);
                        String disposal = readDisposalMethod(root);

                        // Snapshot the canvas before drawing, so the next iteration can undo this
                        // frame.
                        if (DISPOSAL_RESTORE_TO_PREVIOUS.equals(disposal)) {
                            pendingRestore = new class_1011(class_1011.class_1012.field_4997, canvasW, canvasH, false);
                            pendingRestore.method_4317(canvas);
                        }

                        // reader.read(i) yields only this frame's pixels, which are placed at its
                        // rectangle.
                        compositeFrame(canvas, reader.read(i), rect, canvasW, canvasH);

                        // Each output is a copy, so later compositing does not change frames
                        // already emitted.
                        class_1011 out = new class_1011(class_1011.class_1012.field_4997, canvasW, canvasH, false);
                        out.method_4317(canvas);
                        outImages.add(out);
                        // Delays stay in step with images, one entry per frame.
                        outDelays.add(readFrameDelayMs(root));

                        prevDisposal = disposal;
                        prevRect = rect;
                    }
                    decoded = true;
                } finally {
                    canvas.close();
                    if (pendingRestore != null) pendingRestore.close();
                }
            } finally {
                // Releases the reader on every exit path, including the early returns.
                reader.dispose();
            }
        } catch (IOException e) {
            // Frames decoded before the failure are freed, so the plain-image fallback starts empty.
            outImages.forEach(class_1011::close);
            outImages.clear();
            outDelays.clear();
            return false;
        }
        // True only when every frame was composited; the early returns inside the try give false.
        return decoded;
    }

    /**
     * Falls back to the first frame's size when stream metadata is missing, malformed or gives a
     * non-positive size.
     */
    private static int[] readLogicalScreenSize(ImageReader reader) throws IOException {
        try {
            IIOMetadata streamMetadata = reader.getStreamMetadata();
            if (streamMetadata != null) {
                org.w3c.dom.Node root = streamMetadata.getAsTree(streamMetadata.getNativeMetadataFormatName());
                for (org.w3c.dom.Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if ("LogicalScreenDescriptor".equals(node.getNodeName())) {
                        org.w3c.dom.NamedNodeMap attrs = node.getAttributes();
                        int w = Integer.parseInt(attrs.getNamedItem("logicalScreenWidth").getNodeValue());
                        int h = Integer.parseInt(attrs.getNamedItem("logicalScreenHeight").getNodeValue());
                        if (w > 0 && h > 0) return new int[]{w, h};
                    }
                }
            }
        } catch (IOException | NumberFormatException | NullPointerException ignored) {
        }

        return new int[]{reader.getWidth(0), reader.getHeight(0)};
    }

    /**
     * Reads the frame's position and size from its ImageDescriptor node; a missing or unparsable
     * value gives the whole canvas.
     */
    private static Rectangle readImageRect(org.w3c.dom.Node imageMetadataRoot, int fallbackW, int fallbackH) {
        for (org.w3c.dom.Node node = imageMetadataRoot.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ("ImageDescriptor".equals(node.getNodeName())) {
                org.w3c.dom.NamedNodeMap attrs = node.getAttributes();
                try {
                    int x = Integer.parseInt(attrs.getNamedItem("imageLeftPosition").getNodeValue());
                    int y = Integer.parseInt(attrs.getNamedItem("imageTopPosition").getNodeValue());
                    int w = Integer.parseInt(attrs.getNamedItem("imageWidth").getNodeValue());
                    int h = Integer.parseInt(attrs.getNamedItem("imageHeight").getNodeValue());
                    return new Rectangle(x, y, w, h);
                } catch (NumberFormatException | NullPointerException ignored) {
                    break;
                }
            }
        }
        return new Rectangle(0, 0, fallbackW, fallbackH);
    }

    private static String readDisposalMethod(org.w3c.dom.Node imageMetadataRoot) {
        for (org.w3c.dom.Node node = imageMetadataRoot.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ("GraphicControlExtension".equals(node.getNodeName())) {
                org.w3c.dom.Node attr = node.getAttributes().getNamedItem("disposalMethod");
                if (attr != null) return attr.getNodeValue();
            }
        }
        // Matches the initial prevDisposal, so frames without a disposal method leave the canvas
        // as it is.
        return "none";
    }

    private static void compositeFrame(class_1011 canvas, BufferedImage frame, Rectangle rect, int canvasW, int canvasH) {
        int fw = frame.getWidth();
        int fh = frame.getHeight();
        // getRGB returns packed ARGB ints for the whole frame in one array, row by row.
        int[] argb = frame.getRGB(0, 0, fw, fh, null, 0, fw);

        for (int y = 0; y < fh; y++) {
            int destY = rect.y + y;
            // Rows and columns that fall outside the canvas are skipped rather than written.
            if (destY < 0 || destY >= canvasH) continue;
            int rowOffset = y * fw;
            for (int x = 0; x < fw; x++) {
                int argbPixel = argb[rowOffset + x];
                // Fully transparent pixels leave the canvas underneath visible; any nonzero alpha
                // overwrites it.
                if ((argbPixel >>> 24) == 0) continue;

                int destX = rect.x + x;
                if (destX < 0 || destX >= canvasW) continue;

                // Swaps the red and blue bytes to ABGR: 0xFF112233 becomes 0xFF332211.
                int abgr = (argbPixel & 0xFF00FF00)
                        | ((argbPixel & 0x00FF0000) >>> 16)
                        | ((argbPixel & 0x000000FF) << 16);
                canvas.method_4305(destX, destY, abgr);
            }
        }
    }

    /** @return the GIF GCE delay converted to ms (centiseconds x 10), or the default when unavailable. */
    private static int readFrameDelayMs(org.w3c.dom.Node imageMetadataRoot) {
        for (org.w3c.dom.Node node = imageMetadataRoot.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ("GraphicControlExtension".equals(node.getNodeName())) {
                org.w3c.dom.Node delayNode = node.getAttributes().getNamedItem("delayTime");
                if (delayNode != null) {
                    try {
                        // For example delayTime 5 gives 50 ms, and 0 gives 0, which the
                        // constructor then raises to 20 ms.
                        return Integer.parseInt(delayNode.getNodeValue()) * 10;
                    } catch (NumberFormatException e) {
                        // After logging, the loop continues and the default delay is returned
                        // unless a later control extension parses.
                        WalksyLib.getLogger().err("Failed to read GIF frame delay: " + e.getMessage());
                    }
                }
            }
        }
        return DEFAULT_FRAME_DELAY_MS;
    }
}
