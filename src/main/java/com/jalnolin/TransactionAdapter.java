/*
 * Turns a list of string-keyed maps into list rows, choosing the row type from each map's KEY
 * entry: SEP gives a separator, TRAN a transaction row, and anything else an account row.
 * Transaction rows are further shaped by the static AppState.pageNumber and by the HDR and
 * OPCLGFLG entries that mark header rows and opening or closing rows. On page 6 they gain a
 * running balance, and on page 5 opening and closing amounts move into the deposit column. getView
 * inflates a fresh view on every call and uses convertView only as its fallback when filling fails
 * before a branch returns.
 */
package com.jalnolin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter class manages list of transactions, to be shown as listview.
 */
public class TransactionAdapter extends BaseAdapter {
	
	public Activity activity;
	/**
	 * Taken from the activity this adapter was made for.
	 */
	public LayoutInflater inflater;
	/**
	 * Raw list whose elements getView casts to HashMap<String, String>; each is expected to hold a
	 * KEY entry.
	 */
	public ArrayList items;
	public Context context;
	public ContentValues values;

	public TransactionAdapter(Activity activity, ArrayList items, Context context) {
		values = new ContentValues();
		this.context = context;
		this.activity = activity;
		this.items = items;
		// Transaction and account rows are inflated with this inflater, while separator rows use
		// LayoutInflater.from(context).
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Separator rows are counted too, so positions index items directly.
		return items.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the row map, so callers needing row data must read items
		// themselves.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Logic to set the Views of the list item.
	 * A new row view is inflated on every call; if that fails, the given convertView is returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;
		HashMap<String, String> row;
		// Any exception outside the inner try blocks, such as a row with no KEY failing at equals,
		// ends in the outer catch and returns convertView unchanged.
		try {
			row = new HashMap<String, String>();
			row = (HashMap<String, String>) items.get(position);
			if (((String) row.get("KEY")).equals("SEP")) {
				// Inflated against parent without attaching, so the row takes layout params from
				// the list.
				vi = (View) LayoutInflater.from(context).inflate(
						LayoutIds.separatorRow, parent, false);
				try {
					vi.setTag(0);
					((TextView) vi.findViewById(ViewIds.separatorNameText)).setText((CharSequence) row
							.get("NAME"));
				} catch (Exception e) {
					// A failure while filling returns the separator view as filled so far rather
					// than falling back to convertView.
					return vi;
				}
				return vi;
			} else if (((String) row.get("KEY")).equals("TRAN")) {
				// Page 6 uses the balance layout, whose running balance and opening or closing
				// views are touched further down only when the page is 6.
				if (AppState.pageNumber == 6) {
					vi = inflater.inflate(LayoutIds.transactionBalanceRow,null);
				}else{
					vi = inflater.inflate(LayoutIds.transactionRow, null);
	
				}
				try {
					TextView tranDate = ((TextView) vi
							.findViewById(ViewIds.tranDateText));
					if (row.containsKey("COLDATE")) {
						// The header cell holds the literal Date, in any case, and is shown as
						// LabelStrings.dateLabel; other rows show their COLDATE text as is.
						if (((String) row.get("COLDATE"))
								.equalsIgnoreCase("Date")) {
							tranDate.setText(LabelStrings.dateLabel);
						} else {
							tranDate.setText((CharSequence) row.get("COLDATE"));
						}
					}
					if (row.containsKey("HDR")) {
						// Header styling: bold, 15sp and the header colour, but the later
						// setTypeface with AppState.customTypeface replaces the bold default
						// typeface set here.
						tranDate.setTypeface(null, Typeface.BOLD);
						tranDate.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP, 15);
						tranDate.setTextColor(vi.getResources().getColor(
								ColorIds.headerText));
						tranDate.setTypeface(AppState.customTypeface);
					}
					// Only ordinary transactions fill the reference and unformatted date views;
					// header and opening or closing rows get HDR in the reference view further
					// down.
					if ((!row.containsKey("HDR"))
							&& !(row.containsKey("OPCLGFLG"))) {

						((TextView) vi.findViewById(ViewIds.tranRefText)).setText((CharSequence) row
								.get("TRAN_CBSREFNUM"));


						((TextView) vi.findViewById(ViewIds.tranRawDateText)).setText((CharSequence) row
								.get("COLDATEUNFRMT"));

						// NOTE_COUNT of, say, 3 shows the note indicator; 0 or a missing entry
						// leaves the indicator as the layout declares it.
						if ((row.containsKey("NOTE_COUNT"))
								&& !String
		                        .valueOf(row.get("NOTE_COUNT"))
		                        .equalsIgnoreCase("0")) {
	                        ((ImageButton) vi.findViewById(ViewIds.noteIndicator))
	                                    .setVisibility(View.VISIBLE);
						}
					}

					LinearLayout particularsLayout = (LinearLayout) vi.findViewById(ViewIds.particularsLayout);
					LinearLayout amount = (LinearLayout) vi.findViewById(ViewIds.amountLayout);
					// The three label values (the Particulars header and the opening and closing
					// balance rows) hide the amount layout; any other COLPART shows it.
					if ((((String) row.get("COLPART"))
                            .equalsIgnoreCase("Particulars")) ||
                            (((String) row.get("COLPART"))
                                    .equalsIgnoreCase("Opening Balance")) ||
                            (((String) row.get("COLPART"))
                                    .equalsIgnoreCase("Closing Balance"))) {
						if (((String) row.get("COLPART"))
								.equalsIgnoreCase("Particulars")) {

							// Only the Particulars header gets the coloured background and the
							// LabelStrings label here.
							particularsLayout.setBackgroundColor(vi.getResources().getColor(ColorIds.particularsBackground));
							TextView particular = (TextView) vi
									.findViewById(ViewIds.particularsText);
							if (row.containsKey("COLPART")) {
								if (((String) row.get("COLPART"))
										.equalsIgnoreCase("Particulars")) {
									particular
											.setText(LabelStrings.particularsLabel);
								} else {
									particular
											.setText((CharSequence) row
													.get("COLPART"));
								}
							}

							if (row.containsKey("HDR")) {
                                particular.setTypeface(null, Typeface.BOLD);
                                particular.setTextSize(
                                        TypedValue.COMPLEX_UNIT_SP, 15);
                                particular.setTextColor(vi.getResources()
                                        .getColor(ColorIds.headerText));
                                particular.setTypeface(AppState.customTypeface);

							}
						}
						amount.setVisibility(View.GONE);
						// On page 5 opening and closing rows also drop the whole particulars area,
						// leaving their amount to the deposit column set below.
						if (((AppState.pageNumber == 5) && (((((String) row
								.get("COLPART")).equalsIgnoreCase("Opening Balance"))) || ((String) row
								.get("COLPART")).equalsIgnoreCase("Closing Balance")))) {
							particularsLayout.setVisibility(View.GONE);
						}

					} else {
						// Ordinary rows show the amount layout with the raw COLPART text as their
						// description.
						amount.setVisibility(View.VISIBLE);
						TextView particular = (TextView) vi
								.findViewById(ViewIds.particularsText);
						particular.setText((CharSequence) row
								.get("COLPART"));

						if (row.containsKey("HDR")) {
							particular.setTypeface(null, Typeface.BOLD);
							particular.setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP, 15);
							particular.setTextColor(vi.getResources()
									.getColor(ColorIds.headerText));
							particular.setTypeface(AppState.customTypeface);
						}
					}


					// Header and opening or closing rows carry the text HDR in the reference view,
					// where ordinary rows carry TRAN_CBSREFNUM.
					if ((row.containsKey("HDR")) || (row.containsKey("OPCLGFLG"))) {
						 ((TextView) vi.findViewById(ViewIds.tranRefText)).setText("HDR");
					}

					TextView withdrawal = ((TextView) vi
							.findViewById(ViewIds.withdrawalText));
					if (row.containsKey("COLDR")) {
						// A header COLDR of Withdrawal becomes LabelStrings.withdrawalLabel; other
						// values show as given.
						if (((String) row.get("COLDR"))
								.equalsIgnoreCase("Withdrawal")) {
							withdrawal.setText(LabelStrings.withdrawalLabel);
						} else {
							withdrawal.setText((CharSequence) row
									.get("COLDR"));
						}
					}
					if (row.containsKey("HDR")) {
						withdrawal.setTypeface(null, Typeface.BOLD);
						withdrawal.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP, 15);
						withdrawal.setTextColor(vi.getResources().getColor(
								ColorIds.headerText));
						withdrawal.setTypeface(AppState.customTypeface);
					} else if (!row.containsKey("OPCLGFLG")) {
						// For an ordinary row a trimmed TRAN_DRCR of D colours the withdrawal red,
						// and any other value clears it; a missing TRAN_DRCR throws and returns
						// the view as filled so far.
						if (((String) row.get("TRAN_DRCR")).trim().toString()
								.equalsIgnoreCase("D")) {
							withdrawal.setTextColor(Color.RED);
						} else {
							withdrawal.setText("");
						}
					}

					TextView deposit = ((TextView) vi.findViewById(ViewIds.depositText));
					if (row.containsKey("COLCR")) {
						if (((String) row.get("COLCR"))
								.equalsIgnoreCase("Deposit")) {
							deposit.setText(LabelStrings.depositLabel);
						} else {
							deposit.setText((CharSequence) row.get("COLCR"));
						}
					}
					if (row.containsKey("HDR")) {
						deposit.setTypeface(null, Typeface.BOLD);
						deposit.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP, 15);
						deposit.setTextColor(vi.getResources().getColor(
								ColorIds.headerText));
						deposit.setTypeface(AppState.customTypeface);

					} else if (!row.containsKey("OPCLGFLG")) {
						// Mirrors the withdrawal rule: TRAN_DRCR of C keeps the deposit and
						// colours it blue, otherwise it is cleared, so a row such as " C " shows
						// its amount only in the deposit column.
						if (((String) row.get("TRAN_DRCR")).trim().toString()
								.equalsIgnoreCase("C")) {
							deposit.setTextColor(Color.BLUE);

						} else {
							deposit.setText("");
						}
					}

					TextView currency = ((TextView) vi.findViewById(ViewIds.currencyText));
					currency.setText((CharSequence) row.get("TRAN_CURR"));
					// Running balance, shown only on the balance layout of page 6.
					if (AppState.pageNumber == 6) {
						TextView balance = ((TextView) vi
								.findViewById(ViewIds.runningBalanceText));
						if (row.containsKey("HDR")) {
							if (row.containsKey("COLBAL")) {
								if (((String) row.get("COLBAL"))
										.equalsIgnoreCase("Balance")) {
									balance.setText(LabelStrings.balanceLabel);
								} else {
									balance.setText((CharSequence) row
											.get("COLBAL"));
								}
							}
							balance.setTypeface(null, Typeface.BOLD);
							balance.setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP, 15);
							balance.setTextColor(vi.getResources().getColor(
									ColorIds.headerText));
							balance.setTypeface(AppState.customTypeface);
						} else {
							// A blank COLBAL clears the cell; anything else must parse as a number
							// or the inner catch returns the row as filled so far.
							if (!((String) row.get("COLBAL")).trim()
									.equalsIgnoreCase("")) {
								if (Double.parseDouble((String) row
										.get("COLBAL")) >= 0) {
									balance.setText(CurrencyFormatter
											.format((String) row
                                                    .get("COLBAL"), ((String) row
                                                    .get("TRAN_CURR"))
                                                    .trim().toString()));
								} else {
									// Negative balances are shown by magnitude: -250.5 is
									// multiplied by -1 to 250.5 and formatted with the trimmed
									// TRAN_CURR, then coloured red by the check below.
									balance.setText(CurrencyFormatter
											.format(String.valueOf(new BigDecimal(
											((String) row
                                                    .get("COLBAL")).trim())
											.multiply(new BigDecimal("-1"))),
													((String) row
                                                            .get("TRAN_CURR"))
                                                            .trim()
                                                            .toString()));
								}
								// The colour comes from a second parse of the trimmed value: zero
								// or more is blue, below zero red.
								if (Double.parseDouble(((String) row
										.get("COLBAL")).trim()) >= 0) {
									balance.setTextColor(Color.BLUE);
								} else {
									balance.setTextColor(Color.RED);
								}
							} else {
								balance.setText("");
							}
						}

					}

					// On page 5 an opening or closing row shows its COLCR amount in the deposit
					// view, using the same sign rule as the balance.
					if (AppState.pageNumber == 5) {
						TextView amount2 = ((TextView) vi
								.findViewById(ViewIds.depositText));
						if ((row.containsKey("OPCLGFLG"))) {
							if (!((String) row.get("COLCR")).trim()
									.equalsIgnoreCase("")) {
								if (Double.parseDouble((String) row
										.get("COLCR")) >= 0) {
									amount2.setText(CurrencyFormatter
											.format((String) row
                                                    .get("COLCR"), ((String) row
                                                    .get("TRAN_CURR"))
                                                    .trim().toString()));
								} else {
									// Negative COLCR, for example -40, is shown as 40 and coloured
									// red below.
									amount2.setText(CurrencyFormatter
											.format(String
                                                            .valueOf(new BigDecimal(
															(String) row
                                                                    .get("COLCR"))
                                                                    .multiply(new BigDecimal(
                                                                            "-1"))),
                                                            ((String) row
                                                                    .get("TRAN_CURR"))
                                                                    .trim().toString()));

								}

								if (Double.parseDouble(((String) row
										.get("COLCR")).trim()) >= 0) {
									amount2.setTextColor(Color.BLUE);
								} else {
									amount2.setTextColor(Color.RED);
								}
							}else {
								amount2.setText("");
							}
						}

					}

					// On page 6 opening and closing rows show COLPART in their own view and hide
					// date, withdrawal and deposit; all other rows hide that view.
					if (AppState.pageNumber == 6) {
						TextView openingBalance = ((TextView) vi
								.findViewById(ViewIds.openingClosingText));
						if ((((String) row.get("COLPART"))
                                .equalsIgnoreCase("Opening Balance"))
                                || (((String) row.get("COLPART"))
                                .equalsIgnoreCase("Closing Balance"))) {
							openingBalance.setVisibility(android.view.View.VISIBLE);
							openingBalance.setText((CharSequence) row
                                    .get("COLPART"));
							((TextView) vi.findViewById(ViewIds.tranDateText))
                                    .setVisibility(View.GONE);
							((TextView) vi.findViewById(ViewIds.withdrawalText))
                                    .setVisibility(View.GONE);
							((TextView) vi.findViewById(ViewIds.depositText))
                                    .setVisibility(View.GONE);
						} else {
							openingBalance.setVisibility(android.view.View.GONE);
						}
					}
				} catch (Exception e) {
					return vi;
				}
				return vi;
			} else {
				// Any KEY other than SEP or TRAN, including an unexpected one, is drawn as an
				// account row.
				vi = inflater.inflate(LayoutIds.accountRow, null);
				try {
					((ImageButton) vi.findViewById(ViewIds.detailButton)).setVisibility(View.VISIBLE);
					// The detail button is made visible first and hidden again only when SUBDTLFLG
					// is present.
					if (row.containsKey("SUBDTLFLG")) {
						((ImageButton) vi.findViewById(ViewIds.detailButton))
								.setVisibility(View.GONE);
					}
					(vi.findViewById(ViewIds.extraInfoView)).setVisibility(View.GONE);
					((TextView) vi.findViewById(ViewIds.accountNameText)).setText((CharSequence) row
							.get("NAME"));
					TextView balance = ((TextView) vi.findViewById(ViewIds.accountBalanceText));
					balance.setText((CharSequence) row
							.get("BALANCE"));
					// Main rows with an account type class are coloured by the sign of
					// UNFORMAT_BAL: blue for zero or more, red below zero.
					if (row.containsKey("MAIN")) {
						if (row.containsKey("ACTYPE_CLASS")) {
							if (Double.parseDouble(row.get("UNFORMAT_BAL"))>= 0) {
								balance.setTextColor(Color.BLUE);
							} else {
								balance.setTextColor(Color.RED);
							}
						}
					}
					// For every account row a negative UNFORMAT_BAL turns the balance red; a
					// non-negative one keeps the colour already set. A missing entry throws and
					// returns the row as filled so far.
					if (Double.parseDouble(row.get("UNFORMAT_BAL"))>= 0) {
					} else {
						balance.setTextColor(Color.RED);
					}
					((TextView) vi.findViewById(ViewIds.rowKeyText)).setText((CharSequence) row
							.get("KEY"));
					int next = position + 1;
					// When the next row is a separator the divider is made invisible but keeps its
					// space; the last row has no next row and keeps its divider.
					if ((next < items.size())) {
						String key = ((String) ((HashMap<String, String>) items
								.get(next)).get("KEY"));
						if (key.equals("SEP")) {
							vi.findViewById(ViewIds.rowDivider).setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
					return vi;
				}
				return vi;
			}
		} catch (Exception e) {
			// convertView is returned as passed in, which the list may have given as null.
			return convertView;
		}
	}
}
