/*
 * A scrollable widget lists the members of a team roster and lets the player pick one whose status
 * is 0, by clicking or with the up and down keys. update replaces the list and drops a selection
 * that is no longer eligible. selection re-checks eligibility on every call, so callers get null
 * rather than a stale member. Rendering draws a framed header whose title follows
 * ClientRoster.status, then rows clipped to the body and a scrollbar. The scroll pixel offset is
 * kept in range by clamp. The static frame and dimension helpers are also used by other widgets.
 */
package com.ralsario.respawnchoices.client;

import com.ralsario.respawnchoices.network.ClientRoster;
import com.ralsario.respawnchoices.network.TeamRosterPayload;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.lwjgl.glfw.GLFW;

public final class PartyRespawnPanel extends AbstractWidget {
    /**
     * Row height and header height in pixels; every hit test, scroll bound and scrollbar size is
     * derived from these two values.
     */
    private static final int ROW = 26;
    private static final int HEADER = 20;
    /**
     * Fixed US integer format, so a distance of 1234 always shows as "1,234".
     */
    private static final NumberFormat DISTANCES = NumberFormat.getIntegerInstance(Locale.US);

    private List<TeamRosterPayload.Member> members = List.of();
    /**
     * UUID of the chosen member, or null when nothing is chosen.
     */
    private UUID selected;
    private boolean anyEligible;
    /**
     * Pixel offset of the list, kept between 0 and content height minus viewport height by clamp.
     */
    private int scroll;

    public PartyRespawnPanel() {
        super(0, 0, 240, 100, Component.translatable("respawnchoices.ui.party_members"));
    }

    public void update(TeamRosterPayload roster) {
        // A null roster is treated as an empty list.
        members = roster == null ? List.of() : roster.members();
        // status 0 marks a member that can currently be chosen
        if (selected != null && members.stream().noneMatch(m -> m.id().equals(selected) && m.status() == 0)) {
            selected = null;
        }
        // Drives the header title: with no eligible member it switches to the no-available text.
        anyEligible = members.stream().anyMatch(m -> m.status() == 0);
        clamp();
    }

    public TeamRosterPayload.Member selection() {
        return members.stream().filter(m -> m.id().equals(selected) && m.status() == 0).findFirst().orElse(null);
    }

    private void clamp() {
        // Example: 10 members give 260 px of content, and a height of 100 gives a 77 px viewport
        // (100-20-3), so scroll is capped at 183. The inner max(1, …) keeps the viewport positive
        // on a very short panel.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, members.size() * ROW - Math.max(1, height - HEADER - 3))));
    }

    /**
     * Fills a translucent background, then draws a lighter 1 px top edge and darker 1 px bottom,
     * left and right edges.
     */
    public static void frame(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xB810141A);
        g.fill(x, y, x + w, y + 1, 0x80697480);
        g.fill(x, y + h - 1, x + w, y + h, 0x60444F5D);
        g.fill(x, y, x + 1, y + h, 0x60444F5D);
        g.fill(x + w - 1, y, x + w, y + h, 0x60444F5D);
    }

    /**
     * The three vanilla dimension ids get translated names; any other id is shown as its raw
     * resource location.
     */
    public static Component dimension(TeamRosterPayload.Member m) {
        return switch (m.dimension().toString()) {
            case "minecraft:overworld" -> Component.translatable("respawnchoices.dimension.overworld");
            case "minecraft:the_nether" -> Component.translatable("respawnchoices.dimension.nether");
            case "minecraft:the_end" -> Component.translatable("respawnchoices.dimension.end");
            default -> Component.literal(m.dimension().toString());
        };
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
        Minecraft mc = Minecraft.getInstance();
        Font f = mc.font;
        int x = getX(), y = getY();
        frame(g, x, y, width, height);
        // A non-empty status means the last request failed, which takes priority over the
        // eligibility-based title and colour.
        Component title = Component.translatable(ClientRoster.status.isEmpty()
                ? (anyEligible ? "respawnchoices.ui.party_members" : "respawnchoices.ui.no_available")
                : "respawnchoices.ui.selection_failed");
        g.drawString(f, title, x + 8, y + 6, ClientRoster.status.isEmpty() ? 0xCFD9DF : 0xFFBD8B);
        g.fill(x + 6, y + HEADER - 2, x + width - 6, y + HEADER - 1, 0x504C5967);
        int top = y + HEADER, bottom = y + height - 3;
        // Scissor clips rows that are scrolled partly under the header or past the bottom edge.
        g.enableScissor(x + 3, top, x + width - 3, bottom);
        if (members.isEmpty()) {
            g.drawString(f, f.plainSubstrByWidth(Component.translatable("respawnchoices.tooltip.no_teammates").getString(), width - 16), x + 8, top + 5, 0xA4ACB5);
        }
        for (int i = 0; i < members.size(); i++) {
            TeamRosterPayload.Member m = members.get(i);
            int ry = top + i * ROW - scroll;
            // Rows lying wholly outside the viewport are skipped.
            if (ry + ROW <= top || ry >= bottom) continue;
            boolean eligible = m.status() == 0, chosen = m.id().equals(selected);
            // Hover is tested only against the visible part of the row, so a clipped row never
            // highlights from its hidden area.
            boolean hover = mx >= x + 3 && mx < x + width - 3 && my >= Math.max(top, ry) && my < Math.min(bottom, ry + ROW);
            if (chosen) g.fill(x + 4, ry, x + width - 7, ry + ROW - 1, 0xA02B5441);
            else if (hover) g.fill(x + 4, ry, x + width - 7, ry + ROW - 1, 0x60465361);
            g.fill(x + 5, ry + 4, x + 7, ry + ROW - 5, eligible ? 0xFF69BD8D : 0xFF66717F);
            int textX = x + 30;
            // The face is drawn only when the connection knows the player; otherwise only the name
            // shows.
            PlayerInfo info = mc.getConnection() == null ? null : mc.getConnection().getPlayerInfo(m.id());
            if (info != null) PlayerFaceRenderer.draw(g, info.getSkin(), x + 10, ry + 4, 16);
            g.drawString(f, f.plainSubstrByWidth(m.name(), width - 44), textX, ry + 3, eligible ? 0xE7F1EB : 0x939BA6);
            // A negative distance shows the member's dimension and takes precedence over statuses
            // 2 to 4; anything else shows the formatted distance.
            Component detail = m.distance() < 0 ? dimension(m)
                    : m.status() == 2 ? Component.translatable("respawnchoices.status.dead")
                    : m.status() == 3 ? Component.translatable("respawnchoices.status.spectator")
                    : m.status() == 4 ? Component.translatable("respawnchoices.status.unavailable")
                    : Component.translatable("respawnchoices.ui.online_distance", DISTANCES.format(m.distance()));
            String str = f.plainSubstrByWidth(detail.getString(), width - 44);
            // The detail text is right-aligned 12 px from the panel edge.
            g.drawString(f, str, x + width - 12 - f.width(str), ry + 14, eligible ? 0x89C9A1 : 0x87909C);
        }
        g.disableScissor();
        int content = members.size() * ROW, view = bottom - top;
        if (content > view && view > 0) {
            // Example with 260 px content in a 77 px view: thumb = max(8, 77*77/260) = 22. At
            // scroll 183 its top is at top + 55*183/183 = top+55, so it ends flush with the
            // bottom.
            int thumb = Math.max(8, view * view / content);
            int ty = top + (view - thumb) * scroll / Math.max(1, content - view);
            g.fill(x + width - 5, ty, x + width - 3, ty + thumb, 0xAAA3AFBB);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || !visible || !isMouseOver(mx, my)) return false;
        // Clicks on the header are ignored.
        if (my < getY() + HEADER) return false;
        // Example: a click 30 px below the header with scroll 0 gives index 1. Only eligible rows
        // are taken, and selecting one clears the failure status.
        int index = (int) (my - getY() - HEADER + scroll) / ROW;
        if (index >= 0 && index < members.size() && members.get(index).status() == 0) {
            selected = members.get(index).id();
            ClientRoster.status = "";
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        if (!visible || !isMouseOver(mx, my)) return false;
        // Positive vertical (wheel up) lowers the offset; one notch moves one 26 px row.
        scroll -= (int) Math.round(vertical * ROW);
        clamp();
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        if (key != GLFW.GLFW_KEY_UP && key != GLFW.GLFW_KEY_DOWN) return false;
        // Index stays -1 with no selection, so Down starts the search at 0 and Up starts at -2 and
        // finds nothing.
        int index = -1;
        for (int i = 0; i < members.size(); i++) if (members.get(i).id().equals(selected)) index = i;
        // Walks in the key's direction, skipping members whose status is not 0.
        for (int i = index + (key == GLFW.GLFW_KEY_DOWN ? 1 : -1); i >= 0 && i < members.size(); i += key == GLFW.GLFW_KEY_DOWN ? 1 : -1)
            if (members.get(i).status() == 0) {
                selected = members.get(i).id();
                ClientRoster.status = "";
                // Scrolls so the newly chosen row sits at the bottom of the viewport, then clamps.
                scroll = Math.max(0, i * ROW - (height - HEADER - 3 - ROW));
                clamp();
                return true;
            }
        // Up and Down are consumed even when no further eligible member exists.
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        TeamRosterPayload.Member m = selection();
        // Narrates the selected member's name, or the panel title when nothing valid is selected.
        out.add(NarratedElementType.TITLE, m == null ? getMessage()
                : Component.translatable("respawnchoices.ui.selected", m.name()));
    }
}
