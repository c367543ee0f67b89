// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: accepts stacks of given items or item tags.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    private record Value(boolean tag, ResourceLocation id) {}

    private final List<Value> values;

    private Ingredient(List<Value> values) { this.values = values; }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (values.isEmpty() || stack.m_41619_()) return values.isEmpty() && stack.m_41619_();
        for (Value v : values) {
            if (v.tag() ? stack.m_204117_(TagKey.m_203882_(Registries.ITEM, v.id())) : v.id().equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) return true;
        }
        return false;
    }

    // fromJson: {"item": id}, {"tag": id}, or an array of those.
    public static Ingredient m_43917_(JsonElement json) {
        List<Value> values = new ArrayList<>();
        if (json != null && json.isJsonArray()) {
            if (json.getAsJsonArray().isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            json.getAsJsonArray().forEach(e -> values.add(value(e)));
        } else {
            // A JSON value that is neither an object nor an array also gets the "Item cannot be
            // null" message here, unlike the game's own "expected object or array" error.
            values.add(value(json));
        }
        return new Ingredient(values);
    }

    private static Value value(JsonElement json) {
        if (json == null || !json.isJsonObject()) throw new JsonSyntaxException("Item cannot be null");
        JsonObject o = json.getAsJsonObject();
        if (o.has("item") && o.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        // An unknown item id is accepted here and simply never matches, where the game rejects it
        // with a JsonSyntaxException.
        if (o.has("item")) return new Value(false, new ResourceLocation(o.get("item").getAsString()));
        if (o.has("tag")) return new Value(true, new ResourceLocation(o.get("tag").getAsString()));
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    /**
     * The game writes the matching item stacks, with tags already expanded, but this writes each
     * entry's tag flag and id.
     */
    public void m_43923_(FriendlyByteBuf buf) {
        buf.m_130130_(values.size());
        for (Value v : values) {
            buf.writeBoolean(v.tag());
            buf.m_130085_(v.id());
        }
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        List<Value> values = new ArrayList<>();
        for (int n = buf.m_130242_(); n > 0; n--) values.add(new Value(buf.readBoolean(), buf.m_130281_()));
        return new Ingredient(values);
    }
}
