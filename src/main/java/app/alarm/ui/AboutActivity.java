/*
 * Shows the about screen and wires its two cards, so a tap on one opens the purchase screen and a
 * tap on the other opens the subscribe screen.
 */
package app.alarm.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import one.clock.alarmclock.R;

public class AboutActivity extends AppCompatActivity {

    public CardView purchaseCard;
    public CardView subscribeCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Both lookups must follow setContentView, or they return null and the listener calls
        // below throw.
        purchaseCard = findViewById(R.id.card_purchase_item);
        subscribeCard = findViewById(R.id.card_subscribe_item);
        purchaseCard.setOnClickListener(new OpenPurchaseListener(this));
        subscribeCard.setOnClickListener(new OpenSubscribeListener(this));
    }
}
