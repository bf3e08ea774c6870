package main.walksy.lib.core.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.value.ModLinks;
import main.walksy.lib.api.config.value.Preview;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.animation.Materialize;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.CategoryHolder;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.SearchBar;
import main.walksy.lib.core.gui.widget.WLButton;
import main.walksy.lib.core.gui.widget.options.AllModsPaneWidget;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.types.BooleanOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.ButtonOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.EnumOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.HudSpaceOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.KeybindOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.ModLinksOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.NumberOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.PageListOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.PreviewOptionWidget;
import main.walksy.lib.core.gui.widget.options.types.StringOptionWidget;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/**
 * The config panel. A glass panel (grown from the Mod Menu entry it was opened from, when given)
 * holds a header (back control while a mod is shown, title, {@link SearchBar}) and a
 * {@link ScrollPanel} body showing either every dependent mod ({@link AllModsPaneWidget}) or the
 * selected mod's groups: a collapsible {@link CategoryHolder} per group and one row per shown
 * option, with an open page's content right below its page-list row. One {@link PopoverHost}
 * shows the rows' popovers.
 *
 * <p>Input goes to the popover first, then the header, then the body; while a keybind row
 * captures, keys go to it first and Escape does not close the panel. Opening snapshots every
 * option; closing saves every mod and returns to the parent screen.
 */
public class WalksyLibPanelScreen extends WLScreen {

    /**
     * A pointer position far off-screen, so widgets given it show no hover.
     */
    private static final int AWAY = -10000;
    private static final float PANEL_WIDTH = 360f;
    private static final float MARGIN = 12f;
    private static final float PAD = 12f;
    private static final float HEADER = 32f;
    private static final float CONTROL_H = 18f;
    private static final float SEARCH_W = 120f;
    private static final float BACK_W = 44f;
    private static final float CORNER = 18f;
    /** Room kept free at the body's right edge for the scroll bar. */
    private static final float GUTTER = 6f;
    private static final float ROW_HEIGHT = 22f;
    private static final float ROW_GAP = 4f;
    private static final float GROUP_GAP = 10f;
    private static final float HOLDER_HEIGHT = 14f;
    private static final float INDENT = 12f;
    /**
     * Pages nested deeper than this show their row but not their content.
     */
    private static final int MAX_DEPTH = 4;
    /**
     * Length of the grow-in, about 18 frames at 60 fps.
     */
    private static final float OPEN_SECONDS = 0.3f;
    private static final int PANEL_LAYER = 1;

    @Nullable
    private final class_437 parent;
    private final String title;
    @Nullable
    private final LiquidRect origin;
    @Nullable
    private final GlassStyle originStyle;
    private final List<Mod> mods;

    /** Rows and headers are kept across frames (they hold animation and edit state). */
    private final Map<Option<?>, OptionRowWidget<?>> rows = new IdentityHashMap<>();
    /**
     * Identity maps, so two equal options or groups still keep separate rows and headers.
     */
    private final Map<OptionGroup, CategoryHolder> holders = new IdentityHashMap<>();
    /**
     * select() does not clear this, so a group stays collapsed across views.
     */
    private final Set<OptionGroup> collapsed = Collections.newSetFromMap(new IdentityHashMap<>());

    @Nullable
    private Mod selected;
    @Nullable
    private Option<?> pendingFocus;
    /**
     * Trimmed search text; empty means nothing is filtered.
     */
    private String query = "";
    /**
     * 0 to 1; starts at 1 without an origin, so no opening transition plays.
     */
    private float openProgress;

    private float uiScale = 1f;
    private int panelX, panelY, panelW, panelH, contentX, rowsW, controlY, controlH;
    private PopoverHost popovers;
    private RowContext rowContext;
    private ScrollPanel body;
    private SearchBar search;
    private WLButton back;
    @Nullable
    private AllModsPaneWidget allMods;
    /**
     * The query the cached all-mods pane was built for.
     */
    private String allModsQuery;

    /** A panel without an opening origin (it appears in place), as the warm-up builds it. */
    public WalksyLibPanelScreen(@Nullable class_437 parent, String title) {
        this(parent, title, null, null);
    }

    /** A panel that grows out of {@code origin} in {@code originStyle} (e.g. a Mod Menu entry). */
    public WalksyLibPanelScreen(@Nullable class_437 parent, String title, @Nullable LiquidRect origin,
                                @Nullable GlassStyle originStyle) {
        super(class_2561.method_43470(title));
        this.parent = parent;
        this.title = title;
        this.origin = origin;
        this.originStyle = originStyle;
        // A copy, so mods added later do not appear in this panel.
        this.mods = List.copyOf(WalksyLib.getInstance().getMods());
        this.openProgress = origin == null ? 1f : 0f;
        // Opening snapshots every option, so the session's starting values are known.
        forEachOption(Option::setScreenInstance);
    }

    /** Starts on the all-mods view. */
    public WalksyLibPanelScreen openOnAllMods() {
        select(null);
        return this;
    }

    /** Starts on the mod with {@code modId}, or on all mods when there is none. */
    public WalksyLibPanelScreen preselect(String modId) {
        // An unknown id makes getMod return null, which selects the all-mods view.
        select(WalksyLib.getInstance().getMod(modId));
        return this;
    }

    /** Opens the panel on the library's teams option (the free-text team list). */
    public static void openTeamsEditor() {
        WalksyLib lib = WalksyLib.getInstance();
        show(lib.getMod(WalksyLib.MOD_ID), lib.getGlobalTeams().option());
    }

    /** Opens the panel on {@code mod} at its team list. */
    public static void openModTeams(Mod mod) {
        // Null when the mod has no team option; the mod is then shown with nothing focused.
        show(mod, WalksyLib.getInstance().getGlobalTeams().usingMods().get(mod));
    }

    /** Shows {@code mod} in the current panel, or in a new one over the current screen. */
    private static void show(Mod mod, @Nullable Option<?> focus) {
        class_437 current = WLClient.screen();
        // An open panel is reused, keeping its parent and state.
        WalksyLibPanelScreen panel = current instanceof WalksyLibPanelScreen open ? open
                : new WalksyLibPanelScreen(current, mod.getDisplayName());
        panel.select(mod);
        panel.focusOn(focus);
        // Only a new panel becomes the screen; an open one updates in place.
        if (panel != current) WLClient.setScreen(panel);
    }

    private void forEachOption(Consumer<Option<?>> action) {
        for (Mod mod : this.mods) {
            for (OptionGroup group : mod.getGroups()) {
                for (Option<?> option : group.getOptions()) option.allNested().forEach(action);
            }
        }
    }

    @Nullable
    public Mod selected() {
        return this.selected;
    }

    public ScrollPanel body() {
        return this.body;
    }

    public PopoverHost popovers() {
        return this.popovers;
    }

    /** Shows {@code mod}'s options, or all mods for null; closes popovers and captures. */
    public void select(@Nullable Mod mod) {
        // Popovers and body are null before the first init, e.g. when openOnAllMods or preselect
        // runs on a new panel.
        if (this.popovers != null) this.popovers.close();
        KeybindOptionWidget.cancelCapture();
        this.selected = mod;
        // Rows and headers belong to the previous view; they are rebuilt for the new one.
        this.rows.clear();
        this.holders.clear();
        // Without a body, init's rebuild shows the selection instead.
        if (this.body != null) {
            this.body.setFocused(null);
            this.body.setScroll(0f);
            rebuild();
        }
    }

    /** Scrolls to {@code option}'s row once laid out; clears the search and expands its group. */
    private void focusOn(@Nullable Option<?> option) {
        if (option == null) return;
        this.pendingFocus = option;
        // The search is cleared so it cannot hide the target row.
        if (this.search != null) this.search.setValue("");
        applyQuery("");
        if (this.selected != null) {
            for (OptionGroup group : this.selected.getGroups()) {
                // Expands every top-level group holding the option at any nesting depth.
                if (group.getOptions().stream().anyMatch(o -> o.allNested().anyMatch(n -> n == option))) {
                    this.collapsed.remove(group);
                }
            }
        }
        // Without a body the focus waits for init's rebuild, which scrolls to it.
        if (this.body != null) rebuild();
    }

    private void applyQuery(String raw) {
        this.query = raw.trim();
        // Each option keeps its own match result, read back through searched().
        forEachOption(o -> o.updateSearchQ(this.query));
    }

    @Override
    protected void method_25426() {
        // A resize runs init again; popovers placed for the old size are closed.
        if (this.popovers != null) this.popovers.close();
        this.uiScale = uiScaleFactor();
        float s = this.uiScale;
        int margin = Math.round(MARGIN * s);
        int pad = Math.round(PAD * s);
        int header = Math.round(HEADER * s);
        // E.g. at scale 1 on a 480x270 GUI: panelW = min(456, 360) = 360, panelX = 60, panelH =
        // 246. Neither size goes below 1.
        this.panelW = Math.max(1, Math.min(this.field_22789 - 2 * margin, Math.round(PANEL_WIDTH * s)));
        this.panelH = Math.max(1, this.field_22790 - 2 * margin);
        this.panelX = (this.field_22789 - this.panelW) / 2;
        this.panelY = margin;
        this.contentX = this.panelX + pad;
        int contentW = Math.max(1, this.panelW - 2 * pad);
        // Continuing the example: contentW = 336 and rowsW = 330, leaving 6 units for the scroll
        // bar.
        this.rowsW = Math.max(1, contentW - Math.round(GUTTER * s));
        this.controlH = Math.round(CONTROL_H * s);
        // Continuing the example: controlY = panelY + (32 - 18) / 2 + 3 = panelY + 10.
        this.controlY = this.panelY + (header - this.controlH) / 2 + pad / 4;

        this.popovers = new PopoverHost(s, this.field_22789, this.field_22790);
        this.rowContext = RowContext.of(this.popovers);
        // At most half the content width, so the title keeps room.
        int searchW = Math.min(Math.round(SEARCH_W * s), contentW / 2);
        this.search = new SearchBar(this.contentX + contentW - searchW, this.controlY, searchW, this.controlH, s,
                this::onSearch);
        // Restores the query into the bar that init has just created.
        this.search.setValue(this.query);
        this.back = new WLButton(this.contentX, this.controlY, Math.round(BACK_W * s), this.controlH, "Back",
                b -> select(null));
        // Continuing the example: bodyY = panelY + 35, and the body ends one pad above the panel's
        // bottom.
        int bodyY = this.panelY + header + pad / 4;
        this.body = new ScrollPanel(this.contentX, bodyY, contentW, Math.max(1, this.panelY + this.panelH - pad - bodyY), s);
        // Rows hold the old context and width, so they are rebuilt for the new layout.
        this.rows.clear();
        this.holders.clear();
        // Dropped so the pane is rebuilt with the new x and width.
        this.allMods = null;
        rebuild();
    }

    private void onSearch(String text) {
        applyQuery(text);
        // New results start from the top.
        if (this.body != null) this.body.setScroll(0f);
    }

    /**
     * Re-assembles the body from the current view, visibility, search, collapsed groups and open
     * pages. Runs every frame; rows are reused, and rows that left the view are dropped.
     */
    private void rebuild() {
        List<ScrollPanel.Slot> slots = new ArrayList<>();
        // Identity set of the groups and options placed in this pass.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        if (this.selected == null) {
            slots.add(new ScrollPanel.Slot(allModsPane(), 0));
        } else {
            for (OptionGroup group : this.selected.getGroups()) addGroup(slots, seen, group, 0);
        }
        // Rows and headers not placed are forgotten, so their state starts fresh when they come
        // back.
        this.rows.keySet().retainAll(seen);
        this.holders.keySet().retainAll(seen);
        this.body.setContent(slots);
        if (this.pendingFocus != null) {
            OptionRowWidget<?> row = this.rows.get(this.pendingFocus);
            // A target with no row, hidden or of a type without one, is dropped without scrolling.
            if (row != null) this.body.scrollTo(row);
            // Cleared either way, so the scroll happens at most once.
            this.pendingFocus = null;
        }
    }

    private AllModsPaneWidget allModsPane() {
        // Rebuilt only when the query changed, not every frame.
        if (this.allMods == null || !this.query.equals(this.allModsQuery)) {
            String q = this.query.toLowerCase(Locale.ROOT);
            // Case-insensitive substring match on the display name; an empty query shows every
            // mod.
            List<Mod> shown = this.mods.stream()
                    .filter(m -> q.isEmpty() || m.getDisplayName().toLowerCase(Locale.ROOT).contains(q))
                    .toList();
            this.allMods = new AllModsPaneWidget(shown, this::select, this.contentX, 0, this.rowsW);
            this.allModsQuery = this.query;
        }
        return this.allMods;
    }

    private boolean shows(Option<?> option, boolean nested) {
        // Nested options ignore the search; a top-level option shows while the query is empty or
        // it matched.
        return option.isShown() && (nested || this.query.isEmpty() || option.searched());
    }

    private int gap(List<ScrollPanel.Slot> slots, float gap) {
        // No gap before the first slot; e.g. ROW_GAP at scale 0.8 rounds 3.2 to 3.
        return slots.isEmpty() ? 0 : Math.round(gap * this.uiScale);
    }

    /** A group: its header (collapsible at the top level) and its shown options. */
    private void addGroup(List<ScrollPanel.Slot> slots, Set<Object> seen, OptionGroup group, int depth) {
        List<Option<?>> shown = group.getOptions().stream().filter(o -> shows(o, depth > 0)).toList();
        // A group with nothing shown leaves no header either.
        if (shown.isEmpty()) return;
        String name = group.getName();
        // Unnamed groups have no header and cannot collapse.
        if (name != null && !name.isBlank()) {
            seen.add(group);
            // The header is built once and keeps the depth it was first seen at.
            slots.add(new ScrollPanel.Slot(this.holders.computeIfAbsent(group, g -> holder(g, depth)), gap(slots, GROUP_GAP)));
            // Collapse applies only at the top level and only with no search, so search results
            // are never hidden.
            if (depth == 0 && this.query.isEmpty() && this.collapsed.contains(group)) return;
        }
        for (Option<?> option : shown) addOption(slots, seen, option, depth);
    }

    private CategoryHolder holder(OptionGroup group, int depth) {
        int indent = Math.round(INDENT * this.uiScale * depth);
        int x = this.contentX + indent;
        int w = this.rowsW - indent;
        int h = Math.round(HOLDER_HEIGHT * this.uiScale);
        float size = Type.SUBHEADLINE.size() * this.uiScale;
        int color = Theme.get().secondaryLabel();
        // Nested headers get no toggle and always show their options.
        if (depth > 0) return new CategoryHolder(x, 0, w, h, group.getName(), size, color);
        return new CategoryHolder(x, 0, w, h, group.getName(), size, color,
                () -> !this.collapsed.contains(group), () -> toggle(group));
    }

    private void toggle(OptionGroup group) {
        // remove returns false when the group was open, so that click collapses it.
        if (!this.collapsed.remove(group)) this.collapsed.add(group);
    }

    /** An option's row, then (for pages) the open page's groups or options right below it. */
    private void addOption(List<ScrollPanel.Slot> slots, Set<Object> seen, Option<?> option, int depth) {
        seen.add(option);
        // containsKey rather than get, so a cached null for a type without a row is not rebuilt
        // every frame.
        OptionRowWidget<?> row = this.rows.containsKey(option) ? this.rows.get(option) : createRow(option, depth);
        this.rows.put(option, row);
        if (row == null) return;
        slots.add(new ScrollPanel.Slot(row, gap(slots, ROW_GAP)));
        // At MAX_DEPTH and beyond, only the row is shown, never the page content.
        if (depth >= MAX_DEPTH || !option.hasPages()) return;
        // A page list shows the active page's groups; when there are none, the active page's
        // options follow flat.
        List<OptionGroup> groups = option.isPageList() ? option.getActivePageGroups() : List.of();
        if (!groups.isEmpty()) {
            for (OptionGroup group : groups) addGroup(slots, seen, group, depth + 1);
            return;
        }
        for (Option<?> nested : option.getActivePageOptions()) {
            // Nested options are filtered by isShown only, never by the search.
            if (shows(nested, true)) addOption(slots, seen, nested, depth + 1);
        }
    }

    /** The row for an option, picked by its type; null for types without a row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Nullable
    private OptionRowWidget<?> createRow(Option option, int depth) {
        // E.g. depth 2 at scale 1 indents 24 units and narrows the row by the same amount.
        int indent = Math.round(INDENT * this.uiScale * depth);
        int x = this.contentX + indent;
        int w = this.rowsW - indent;
        int h = Math.round(ROW_HEIGHT * this.uiScale);
        RowContext ctx = this.rowContext;
        // Page lists are matched before any value type.
        if (option.isPageList()) return new PageListOptionWidget(option, ctx, () -> {}, () -> {}, x, 0, w, h);
        Class<?> type = option.getType();
        if (type == null) return null;
        // Both the boxed and the primitive boolean type get a toggle row.
        if (type == Boolean.class || type == boolean.class) return new BooleanOptionWidget(option, ctx, x, 0, w, h);
        if (Number.class.isAssignableFrom(type)) return new NumberOptionWidget(option, ctx, x, 0, w, h);
        if (type == String.class) return new StringOptionWidget(option, ctx, x, 0, w, h);
        if (Enum.class.isAssignableFrom(type)) {
            // An enum option with a null value gets no row.
            return option.getValue() == null ? null : new EnumOptionWidget(option, ctx, x, 0, w, h);
        }
        if (WLKeyMapping.class.isAssignableFrom(type)) return new KeybindOptionWidget(option, ctx, x, 0, w, h);
        if (Preview.class.isAssignableFrom(type)) return new PreviewOptionWidget(option, ctx, x, 0, w, h);
        if (ModLinks.class.isAssignableFrom(type)) return new ModLinksOptionWidget(option, ctx, x, 0, w, h);
        // A Runnable option is a HUD space row when it carries a HUD space, otherwise a button.
        if (Runnable.class.isAssignableFrom(type)) {
            return option.getHudSpace() != null ? new HudSpaceOptionWidget(option, ctx, x, 0, w, h)
                    : new ButtonOptionWidget(option, ctx, x, 0, w, h);
        }
        return null;
    }

    /** Renders one frame off-screen (the warm-up panel has no opening transition), so the first real one is warm. */
    public void warmFrame(WLGraphics2D graphics) {
        // The pointer is far away and delta is 0, so nothing is hovered or moved.
        renderFrame(graphics, AWAY, AWAY, 0f);
    }

    @Override
    protected void renderFrame(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        // Advances by real frame time, so the grow-in takes 0.3 seconds at any frame rate.
        float dt = WLRenderSystem.frameDeltaSeconds();
        this.openProgress = Math.min(1f, this.openProgress + dt / OPEN_SECONDS);
        float e = Materialize.easeOut(this.openProgress);
        // Rebuilt before drawing, so visibility and search changes show in the same frame.
        rebuild();

        // The parent is drawn behind with the pointer away, so it shows no hover.
        if (this.parent != null) this.parent.method_25394(graphics.context().extractor(), AWAY, AWAY, delta);
        method_57734(graphics.context().extractor());
        extractPanelGlass(graphics, e);

        // While a popover is open the panel's own controls see no pointer.
        boolean modal = this.popovers.isOpen();
        int mx = modal ? AWAY : mouseX;
        int my = modal ? AWAY : mouseY;
        extractHeader(graphics, mx, my, delta, e);
        this.body.method_25350(e);
        graphics.widget(this.body, mx, my, delta);
        // Popovers always get the real pointer.
        this.popovers.extract(graphics, mouseX, mouseY, dt);
    }

    /** The panel glass, grown from the origin rect and material while opening. */
    private void extractPanelGlass(WLGraphics2D graphics, float e) {
        float corner = CORNER * this.uiScale;
        LiquidRect from = this.origin != null ? this.origin
                : new LiquidRect(this.panelX, this.panelY, this.panelW, this.panelH, corner);
        from.extractGrowing(graphics, this.originStyle, this.panelX, this.panelY, this.panelW, this.panelH, corner,
                SearchBar.defaultStyle().scaled(this.uiScale).layer(PANEL_LAYER), e);
    }

    private void extractHeader(WLGraphics2D graphics, int mouseX, int mouseY, float delta, float alpha) {
        boolean showBack = this.selected != null;
        // Hidden in the all-mods view.
        this.back.field_22764 = showBack;
        this.back.method_25350(alpha);
        float titleX = this.contentX;
        if (showBack) {
            graphics.widget(this.back, mouseX, mouseY, delta);
            titleX += this.back.method_25368() + 8f * this.uiScale;
        }
        // Without the font the title is not drawn.
        if (Fonts.SFPRO_DISPLAY != null) {
            float size = Type.TITLE2.size() * this.uiScale;
            String text = this.selected != null ? this.selected.getDisplayName() : this.title;
            // Cut to end 8 units before the search bar.
            text = Fonts.SFPRO_DISPLAY.truncate(text, size,
                    Math.max(0f, this.search.method_46426() - 8f * this.uiScale - titleX));
            float baseline = this.controlY + this.controlH / 2f + size * 0.59043f * 0.5f;
            Type.TITLE2.emphasized().extract(graphics, text, titleX, Fonts.SFPRO_DISPLAY.topForBaseline(baseline, size),
                    size, ColorUtils.withAlpha(Theme.get().label(), alpha));
        }
        this.search.method_25350(alpha);
        graphics.widget(this.search, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (this.popovers.mouseClicked(event, doubleClick)) return true;
        // Back only reacts while a mod is shown; it also takes focus from the search.
        if (this.selected != null && this.back.method_25402(event, doubleClick)) {
            this.search.method_25365(false);
            return true;
        }
        if (this.search.method_25402(event, doubleClick)) {
            // The search takes focus, so the body loses it.
            this.body.setFocused(null);
            return true;
        }
        // A click anywhere else unfocuses the search before the body sees it.
        this.search.method_25365(false);
        return this.body.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Every part sees the release even after one handled it, so none stays pressed or
        // dragging.
        boolean handled = this.popovers.mouseReleased(event);
        handled |= WLButton.release(this.back, event);
        handled |= this.search.method_25406(event);
        handled |= this.body.method_25406(event);
        return handled;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        // An open popover takes every drag; the controls behind it get none.
        if (this.popovers.isOpen()) return this.popovers.mouseDragged(event, dragX, dragY);
        if (this.search.method_25370() && this.search.method_25403(event, dragX, dragY)) return true;
        return this.body.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.popovers.isOpen()) return this.popovers.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        return this.body.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    /** The capturing keybind row first, then the popover, the search field, the body, then Escape. */
    @Override
    public boolean method_25404(class_11908 event) {
        KeybindOptionWidget capturing = KeybindOptionWidget.capturing();
        // A capturing row that declines the key lets it fall through.
        if (capturing != null && capturing.method_25404(event)) return true;
        // An open popover gets every remaining key, handled or not.
        if (this.popovers.isOpen()) return this.popovers.keyPressed(event);
        if (this.search.method_25370() && this.search.method_25404(event)) return true;
        if (this.body.method_25404(event)) return true;
        // 256 is GLFW's Escape key code; closing waits until no keybind row captures.
        if (event.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25400(class_11905 event) {
        if (this.popovers.isOpen()) return this.popovers.charTyped(event);
        // A focused search bar takes typed characters even when it does not handle them.
        if (this.search.method_25370()) return this.search.method_25400(event);
        return this.body.method_25400(event);
    }

    /** Escape does not close the panel while a keybind row captures. */
    @Override
    public boolean method_25422() {
        return KeybindOptionWidget.capturing() == null;
    }

    /** Cancels a capture and the popover, saves every mod and returns to the parent screen. */
    @Override
    public void method_25419() {
        KeybindOptionWidget.cancelCapture();
        this.popovers.close();
        // Saves every mod, not only the one shown.
        WalksyLib.getInstance().saveAll();
        WLClient.setScreen(this.parent);
    }

    /** Leaving the screen (closing, or opening the HUD editor) ends captures and popovers. */
    @Override
    public void method_25432() {
        // Nothing is saved here; only method_25419 saves.
        KeybindOptionWidget.cancelCapture();
        this.popovers.close();
    }

    /** The scroll body's children, for callers that inspect what the panel shows. */
    public List<class_339> shownWidgets() {
        // In slot order, top to bottom.
        return this.body.content().stream().map(ScrollPanel.Slot::widget).toList();
    }
}
