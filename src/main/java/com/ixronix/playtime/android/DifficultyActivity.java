/*
 * Lets the player pick a challenge path and starts MainActivity with it. On each resume, the two
 * purchasable paths' descriptions are refreshed with their purchase state and price. Easy, medium
 * and hard go straight to setDiff. Zombies and rainbow go through clickDlc, which either proceeds
 * when the path is owned or offers a purchase or the demo, and every choice there ends in setDiff.
 * setDiff reads the path's stored level and unlocked-level entries and, if progress exists, asks
 * whether to continue or restart before saving the chosen path and launching MainActivity.
 */
package com.ixronix.playtime.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronix.playtime.alarmclocklib.LogFile;
import com.ixronix.playtime.alarmclocklib.Purchases.PurchaseT;
import com.ixronix.playtime.alarmclocklib.Purchases.PurchasesCallback;
import com.ixronix.playtime.alarmclocklib.Settings.ChallengeDiffT;
import com.ixronix.playtime.alarmclocklib.Settings.GenT;
import com.ixronix.playtime.alarmclocklib.X;

public class DifficultyActivity extends Activity {
	TextView tZombies, tRainbow;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_difficulty);
		
		// The two description views are kept in fields because onResume rewrites their text every
		// time the screen comes back, for example after a purchase flow.
		tZombies = findViewById(R.id.zombies_desc);
		tRainbow = findViewById(R.id.rainbow_desc);
	}
	
	@Override
	public void onPause() {
        super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
		// Owned paths show only the tagline, while unowned ones append the store price from the
		// purchase helper.
		if (X.purchases.isPurchased(PurchaseT.zombies))
			tZombies.setText("CHALLENGING WAVES OF ZOMBIES!");
		else
			tZombies.setText("CHALLENGING WAVES OF ZOMBIES!  FREE LEVEL, OR " + X.purchases.getPrice(PurchaseT.zombies) + " FOR 6 + AD-FREE");
		
		if (X.purchases.isPurchased(PurchaseT.rainbow))
			tRainbow.setText("SUPER EASY, FAST AND FUN!");
		else
			tRainbow.setText("SUPER EASY, FAST AND FUN!  FREE LEVEL, OR " + X.purchases.getPrice(PurchaseT.rainbow) + " FOR 6 + AD-FREE");
		
		X.lastActivityShown = DifficultyActivity.class;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// for in-app purchases
		X.purchases.purch.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Maps the path to the ordinals of its three GenT entries. These integers are the keys into
	 * the stored pairs, so they depend on GenT's declaration order. Any path not listed falls back
	 * to the medium keys.
	 */
	private void setDiff(final ChallengeDiffT diff) {
		int gTypeLevel, gTypeCoins, gTypeUnlocked;
		
		switch (diff) {
		case easy:
			gTypeLevel = GenT.levelEasy.ordinal();
			gTypeCoins = GenT.coinsEasy.ordinal();
			gTypeUnlocked = GenT.unlockedLevelEasy.ordinal();
			break;
		case medium:
			gTypeLevel = GenT.levelMedium.ordinal();
			gTypeCoins = GenT.coinsMedium.ordinal();
			gTypeUnlocked = GenT.unlockedLevelMedium.ordinal();			
			break;
		case hard:
			gTypeLevel = GenT.levelHard.ordinal();
			gTypeCoins = GenT.coinsHard.ordinal();
			gTypeUnlocked = GenT.unlockedLevelHard.ordinal();
			break;
		case zombies:
			gTypeLevel = GenT.levelZombies.ordinal();
			gTypeCoins = GenT.coinsZombies.ordinal();
			gTypeUnlocked = GenT.unlockedLevelZombies.ordinal();
			break;
		case rainbow:
			gTypeLevel = GenT.levelRainbow.ordinal();
			gTypeCoins = GenT.coinsRainbow.ordinal();
			gTypeUnlocked = GenT.unlockedLevelRainbow.ordinal();
			break;
		default:
			gTypeLevel = GenT.levelMedium.ordinal();
			gTypeCoins = GenT.coinsMedium.ordinal();
			gTypeUnlocked = GenT.unlockedLevelMedium.ordinal();
		}
		
		final int currentLevel = X.s.genS.getPairValueInt(gTypeLevel);
		int unlockedLevel = X.s.genS.getPairValueInt(gTypeUnlocked);
		// Final copies of the keys, captured by the restart listener below.
		final int levelKey = gTypeLevel;
		final int coinsKey = gTypeCoins;		
		
		// Only progress past level 1 warrants a choice. At level 1 or below there is nothing to
		// continue, so the path is saved and the game starts directly.
		if (currentLevel > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			// Medium is labelled Casual, and other names get their first letter upper-cased. For
			// hard at current level 3 with level 5 unlocked, the message reads "Hard path is
			// unlocked to level 5." with the buttons "Continue from level 3" and "Re-start from
			// level 1".
			builder.setMessage((diff == ChallengeDiffT.medium ? "Casual" : diff.name().substring(0, 1).toUpperCase() + diff.name().substring(1)) + " path is unlocked to level " + String.valueOf(unlockedLevel) + ".")
			.setPositiveButton("Continue from level " + String.valueOf(currentLevel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Continuing only saves the chosen path, and the stored level and coins stay
					// as they are.
					X.s.genS.setPair(GenT.challengeDiff.ordinal(), diff.ordinal());
					Intent intent = new Intent(DifficultyActivity.this, MainActivity.class);
					startActivity(intent);						
				}
			}).setNegativeButton("Re-start from level 1", new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
						X.s.genS.setPair(GenT.challengeDiff.ordinal(), diff.ordinal());
						// Restarting resets the level to 1 and the coins to 0 but leaves the
						// unlocked level untouched, so the next visit's message still shows the
						// same unlocked level.
						X.s.genS.setPairInt(levelKey, 1);
						X.s.genS.setPairInt(coinsKey, 0);
						Intent intent = new Intent(DifficultyActivity.this, MainActivity.class);
						startActivity(intent);	
			       }
			});
						
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			X.s.genS.setPair(GenT.challengeDiff.ordinal(), diff.ordinal());
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}
	
	public void onDiffEasy(View view) {
		setDiff(ChallengeDiffT.easy);
	}
	
	public void onDiffMedium(View view) {
		setDiff(ChallengeDiffT.medium);
	}
	
	public void onDiffHard(View view) {
		setDiff(ChallengeDiffT.hard);
	}
	
	public void onDiffZombies(View view) {
		clickDlc(view, PurchaseT.zombies, ChallengeDiffT.zombies);
	}
	
	public void onDiffRainbow(View view) {
		clickDlc(view, PurchaseT.rainbow, ChallengeDiffT.rainbow);
	}
	
	private void clickDlc(View view, final PurchaseT pt, final ChallengeDiffT challengeDiff) {
		// Owners skip the dialog. Otherwise both buttons lead to setDiff, the buy button only once
		// purchaseFinished fires.
		if (X.purchases.isPurchased(pt)) 
			setDiff(challengeDiff);
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Play the demo level, or purchase " + pt.name().toUpperCase() + " for " + X.purchases.getPrice(pt) + "?")
			// if they want to buy...
			.setPositiveButton("BUY DLC", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
					X.purchases.purchase(DifficultyActivity.this, pt, new PurchasesCallback() {

						@Override
						public void purchaseFinished(String sku) {
							LogFile.dout("purchase complete");
							Toast toast = Toast.makeText(DifficultyActivity.this, "PURCHASE COMPLETE!", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER,0,0);
							toast.show();
							// After a completed purchase, the flow continues as if the path had
							// been owned when tapped.
							setDiff(challengeDiff);
						}

						@Override
						public void onInitialized() {
							LogFile.dout("ads initialized for " + pt);							
						}
						
					});
				}
			}
			) // never mind, just play the demo level
			.setNegativeButton("PLAY DEMO", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	Toast toast = Toast.makeText(DifficultyActivity.this, "ENJOY LEVEL 1!", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
			    	setDiff(challengeDiff);
			    }
			});
						
			AlertDialog dialog = builder.create();
		    dialog.show();
		}
	}
}
