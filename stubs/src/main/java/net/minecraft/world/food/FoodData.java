// Stand-in for Minecraft 1.20.1's FoodData: only the members this mod calls.
package net.minecraft.world.food;

/** A player's hunger (player.m_36324_()): food level 0..20 and saturation up to the food level. */
public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0f;

    /** Eats: adds food points and saturation (food x modifier x 2), both capped. */
    public void m_38707_(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturation = Math.min(saturation + food * saturationModifier * 2.0f, foodLevel);
    }

    public int m_38702_() {
        return foodLevel;
    }

    public void m_38705_(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void m_38717_(float saturation) {
        this.saturation = saturation;
    }

    /** Plumbing: the saturation, for tests. */
    public float saturation() {
        return saturation;
    }
}
