package app.alarm.listener;

// Marker for the click handlers attached to product rows
public interface ItemClickListener {
}
