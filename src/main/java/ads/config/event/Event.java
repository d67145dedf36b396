/*
 * Describes a trackable event as a value object: equality, hash and text all come from type,
 * subtype, position and ratio.
 */
package ads.config.event;

import java.util.Objects;

/** A trackable event; two events with the same values are the same event. */
public class Event {
  public final CreativeType type;
  public final CreativeSubtype subtype;
  public final long position;
  public final double ratio;

  public Event(CreativeType type, CreativeSubtype subtype, long position, double ratio) {
    this.type = type;
    this.subtype = subtype;
    this.position = position;
    this.ratio = ratio;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Event)) return false;
    Event other = (Event) o;
    // Double.compare makes NaN equal to itself and 0.0 unequal to -0.0. This matches the boxed
    // Double used by Objects.hash, so events work as map keys.
    return type == other.type && subtype == other.subtype && position == other.position
        && Double.compare(ratio, other.ratio) == 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, subtype, position, ratio);
  }

  @Override
  public String toString() {
    // For example, REAL:SUCCESSION:1000:0.5.
    return type + ":" + subtype + ":" + position + ":" + ratio;
  }
}
