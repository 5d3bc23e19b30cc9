package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

/** Stand-in for Bukkit's FireworkMeta: a firework's effects and power (its flight height). */
public class FireworkMeta {
	private List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
	private int power;

	public void addEffect(FireworkEffect effect) {
		effects.add(effect);
	}

	/**
	 * Any power is kept here, where Bukkit rejects one below 0 or above 127.
	 */
	public void setPower(int power) {
		this.power = power;
	}

	@Override
	public FireworkMeta clone() {
		FireworkMeta copy = new FireworkMeta();
		copy.effects.addAll(effects);
		copy.power = power;
		return copy;
	}

	@Override
	public String toString() {
		return effects + " power " + power;
	}
}
