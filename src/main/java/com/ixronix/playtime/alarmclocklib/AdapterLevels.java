/*
 * Lists game levels in a RecyclerView for the challenge difficulty stored in settings, with each
 * level's saved coin count choosing an unplayed, star-rated or locked background. Binding reads
 * the unlocked count and the selected level from X.s.genS, and per-level data from that
 * difficulty's settings array and LoadPlay level table. Tapping an unlocked level stores it as the
 * selected one and rebinds the list to move the highlight. Tapping a locked level shows either a
 * purchase dialog, for a paid mode not yet bought, or a prompt to collect more coins.
 */
package com.ixronix.playtime.alarmclocklib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixronix.playtime.R;
import com.ixronix.playtime.android.MainActivity;
import com.ixronix.playtime.android.TextViewPixel3x5;
import com.ixronix.states.LoadPlay;

import java.util.ArrayList;

class AdapterLevels extends RecyclerView.Adapter<AdapterLevels.ViewHolder>
	{
	private ArrayList<Integer> levelSet;
	/**
	 * Stored by onCreateViewHolder and used later as the context for dialogs and the purchase
	 * intent, so it is set before any click handler can run.
	 */
	ViewGroup parent;
	
	/**
	 * Backgrounds indexed by star count 0 to 3; the selected array is used for the currently
	 * chosen level.
	 */
	private int[] levelRes = {R.drawable.level_0, R.drawable.level_1, R.drawable.level_2,
			R.drawable.level_3};
	
	private int[] levelResSelected = {R.drawable.level_0_selected, R.drawable.level_1_selected, R.drawable.level_2_selected,
			R.drawable.level_3_selected};
	
	
	public class ViewHolder extends RecyclerView.ViewHolder
		{
		public TextViewPixel3x5 title;
		public TextViewPixel3x5 coins;
		public FrameLayout back;
		
		
		public ViewHolder(final View itemView)
			{
			super(itemView);
			
			title= itemView.findViewById(R.id.title);
			coins= itemView.findViewById(R.id.coins);
			back= itemView.findViewById(R.id.level_back);
			}
		}
	
	
	AdapterLevels(final ArrayList<Integer> levelSet)
		{
		this.levelSet= levelSet;
		}
	
	
	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
		{
		this.parent= parent;
		
		final View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.level_item, parent,
				false);
		return new ViewHolder(view);
		}
	
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
		{
		final Settings.ChallengeDiffT mode= Settings.ChallengeDiffT.values()[X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal())];
		final int levelS;
		final int unlockedS;
		final Settings.LevelSettings[] levelS_List;
		final LoadPlay.LevelInfo[] level_List;
		
		Purchases.PurchaseT purchase= null;
		
		// Each mode picks the settings keys for its selected and unlocked level, its per-level
		// saved data and its level table; zombies and rainbow also name the purchase that unlocks
		// them, and any other mode takes the medium set.
		switch (mode)
			{
			case easy:
				levelS= Settings.GenT.levelEasy.ordinal();
				unlockedS= Settings.GenT.unlockedLevelEasy.ordinal();
				levelS_List= X.s.levelSeasy;
				level_List= LoadPlay.LEVELS_EASY;
				break;
			
			case hard:
				levelS= Settings.GenT.levelHard.ordinal();
				unlockedS= Settings.GenT.unlockedLevelHard.ordinal();
				levelS_List= X.s.levelShard;
				level_List= LoadPlay.LEVELS_HARD;
				break;
			
			case zombies:
				levelS= Settings.GenT.levelZombies.ordinal();
				unlockedS= Settings.GenT.unlockedLevelZombies.ordinal();
				levelS_List= X.s.levelSzombies;
				level_List= LoadPlay.LEVELS_ZOMBIES;
				purchase= Purchases.PurchaseT.zombies;
				break;
				
			case rainbow:
				levelS= Settings.GenT.levelRainbow.ordinal();
				unlockedS= Settings.GenT.unlockedLevelRainbow.ordinal();
				levelS_List= X.s.levelSrainbow;
				level_List= LoadPlay.LEVELS_RAINBOW;
				purchase= Purchases.PurchaseT.rainbow;
				break;
				
				default:
					levelS= Settings.GenT.levelMedium.ordinal();
					unlockedS= Settings.GenT.unlockedLevelMedium.ordinal();
					levelS_List= X.s.levelSmedium;
					level_List= LoadPlay.LEVELS_MEDIUM;
					break;
			}
		
		// Both values are 1-based level numbers: position p is unlocked when p + 1 <= unlocked,
		// and it is highlighted when levelNo - 1 == p.
		final int unlocked= X.s.genS.getPairValueInt(unlockedS);
		final int levelNo= X.s.genS.getPairValueInt(levelS);
		
		// position indexes both levelS_List and level_List, so the item count must not exceed the
		// length of either array.
		final int coinsNo= levelS_List[position].getPairValueInt(Settings.LevelT.coins.ordinal());
		
		holder.title.setText(String.valueOf(position + 1));
		
		if (position + 1 <= unlocked)
			{
			int star;
			
			// A coin count of -1 marks a level not yet played; it shows no number and uses the
			// unplayed background.
			if (coinsNo == -1)
				{
				holder.coins.setText("");
				
				if (levelNo-1 == position)
					{
					holder.back.setBackgroundResource(R.drawable.level_unplayed_selected);
					}
				else
					{
					holder.back.setBackgroundResource(R.drawable.level_unplayed);
					}				
				}
			else
				{
				holder.coins.setText(String.valueOf(coinsNo));
				
				// The star count is the highest threshold met, e.g. with thresholds 10, 20 and 30,
				// 25 coins gives 2 and picks level_2 or its selected form.
				if (coinsNo >= level_List[position].getStar3coins())
					{
					star= 3; // max
					}
				else if (coinsNo >= level_List[position].getStar2coins())
					{
					star= 2;
					}
				else if (coinsNo >= level_List[position].getStar1coins())
					{
					star= 1;
					}
				else
					{
					star= 0;
					}
	
				if (levelNo-1 == position)
					{
					holder.back.setBackgroundResource(levelResSelected[star]);
					}
				else
					{
					holder.back.setBackgroundResource(levelRes[star]);
					}
				}
			
			holder.back.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(final View view)
				{
				// Stores the 1-based level number, then posts the rebind to the view's queue so
				// the whole list redraws with the new highlight after this click finishes.
				X.s.genS.setPairInt(levelS, position+1);
				
				holder.back.post(new Runnable()
					{
					@Override
					public void run()
						{
						notifyDataSetChanged();
						}
					});
				}
			});
			}
		else
			{
			holder.coins.setText("");
			
			holder.back.setBackgroundResource(R.drawable.level_locked);
			
			// A locked level in a paid mode that has not been bought offers the purchase instead
			// of the coin message.
			if (purchase != null && !X.purchases.isPurchased(purchase))
				{
				final Purchases.PurchaseT purchaseFinal= purchase;
				
				holder.back.setOnClickListener(new View.OnClickListener()
				{
				@Override
				public void onClick(final View viewItem)
					{
					final AlertDialog alertDialog= new AlertDialog.Builder(parent.getContext()).create();
				
					alertDialog.setTitle("BUY DLC TO PLAY");
					
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, X.purchases.getPrice(purchaseFinal) + " BUY",
						new DialogInterface.OnClickListener()
							{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
								{
								// Set before the relaunch so the purchase is already waiting when
								// that resume runs.
								MainActivity.purchaseTomakeOnResume= purchaseFinal;
								
								// Relaunch the main activity, which makes the purchase on resume
								
								Intent myIntent= new Intent(parent.getContext(), MainActivity.class);
								
								parent.getContext().startActivity(myIntent);
								}
							});
						
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "MAYBE LATER",
							new DialogInterface.OnClickListener()
								{
								@Override
								public void onClick(final DialogInterface dialogInterface, final int i)
									{
									}
								});
					
					alertDialog.show();
					}
				});
				}
			else
				{
				holder.back.setOnClickListener(new View.OnClickListener()
				{
				@Override
				public void onClick(final View view)
					{
					final AlertDialog alertDialog= new AlertDialog.Builder(parent.getContext()).create();
				
					alertDialog.setTitle("COLLECT MORE COINS TO UNLOCK THIS LEVEL");
					
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener()
							{
							@Override
							public void onClick(final DialogInterface dialogInterface, final int i)
								{
								}
							});
					
					alertDialog.show();
					}
				});
				}
			}
		}
	
	
	/**
	 * Row count is the size of levelSet.
	 */
	@Override
	public int getItemCount()
		{
		return levelSet.size();
		}
	}
