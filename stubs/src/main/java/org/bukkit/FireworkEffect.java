/*
 * Each withColor or withFade call replaces the one colour kept, where Bukkit's builder adds every
 * colour given to a list.
 */
package org.bukkit;

/** Stand-in for Bukkit's FireworkEffect: a firework's shape, colours, flicker and trail, made by its builder. */
public final class FireworkEffect {
	public enum Type {
		BALL, BALL_LARGE, STAR, BURST
	}

	private final Type type;
	private final Color color, fade;
	private final boolean flicker, trail;

	private FireworkEffect(Builder b) {
		type = b.type;
		color = b.color;
		fade = b.fade;
		flicker = b.flicker;
		trail = b.trail;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return type + " #" + Integer.toHexString(color.asRGB()) + (fade == null ? "" : " fading to #" + Integer.toHexString(fade.asRGB()))
				+ (flicker ? " flicker" : "") + (trail ? " trail" : "");
	}

	public static final class Builder {
		private Type type = Type.BALL;
		private Color color, fade;
		private boolean flicker, trail;

		public Builder flicker(boolean flicker) {
			this.flicker = flicker;
			return this;
		}

		public Builder trail(boolean trail) {
			this.trail = trail;
			return this;
		}

		public Builder withColor(Color color) {
			this.color = color;
			return this;
		}

		public Builder withFade(Color fade) {
			this.fade = fade;
			return this;
		}

		public Builder with(Type type) {
			this.type = type;
			return this;
		}

		public FireworkEffect build() {
			if (color == null) {
				throw new IllegalStateException("A firework effect needs a colour");
			}
			return new FireworkEffect(this);
		}
	}
}
