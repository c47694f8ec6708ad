/*
 * Controls the app's top bar: the toolbar color and logo, an info strip that shows either a
 * no-internet notice or an update prompt, and, in the full variant, a title area with a background
 * image, an optional second image layer and a video. The first constructor wires only the toolbar
 * and info strip. The second also sizes the title area and loads its content. Event-bus
 * subscriptions for background, network and update events drive the strip and images, and
 * onResume/onPause register and unregister them. List scroll callbacks move the bar with parallax,
 * while bar heights live in static fields shared by all instances and are recomputed lazily
 * whenever reset to zero.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Renrivo.android.chayns.api.models.Image;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.animation.ActionBarShowAnimation;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.NewImageLoader;
import com.Renrivo.android.slitte.events.OnBackgroundImageUpdate;
import com.Renrivo.android.slitte.events.OnNetworkChangeEvent;
import com.Renrivo.android.slitte.fragments.base.BaseListFragment;
import com.Renrivo.android.slitte.network.APKDownloader;
import com.Renrivo.android.slitte.network.events.OnUpdateAvailableEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.widgets.VideoTextureView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

/**
 * Manager, um die Funktionseckigkeiten, die zur Actionbar gehören, zu erleichtern.
 *
 */
public class ActionBarManager implements BaseListFragment.OnTappScroll {

	/**
	 * Store link prefixes; the app's package name is appended to build the store page address.
	 */
	private static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";
	private static final String AMAZON_APPSTORE = "amzn://apps/android?p=";
	/**
	 * Values stored as the info strip's tag so the close button knows which message it is
	 * dismissing.
	 */
	private static int TAG_INFO_NO_INTERNET = 0;
	private static int TAG_INFO_UPDATE = 1;
	private Activity mActivity;

	private View m_rlActionBar;

	/**
	 * Cached pixel and dp heights shared by every instance; 0 means "not computed yet", so
	 * resetting them to 0 forces a recalculation.
	 */
	private static int m_actionBarHeight;
	private static int m_actionBarHeightForWebView;
	/**
	 * Holds the info strip's pixel height while the strip is visible and 0 while it is hidden.
	 */
	private static int m_actionBarHeightInfos;

	private Toolbar m_toolbar;
	private ImageView m_ivToolbarLogo;

	private View m_rlActionBarInfos;
	private TextView tvActionBarInfoText;
	private View itvActionBarInfoClose;

	private View m_rlActionBarContent;
	private ImageView m_ivTitleImage;
	private ImageView m_ivSecondLayer;
	private VideoTextureView m_vtvVideo;

	private View m_ptsTabNameStrip;

	/**
	 * Per-instance dismissal flags: once the close button sets one, that message type is not shown
	 * again by this instance.
	 */
	private boolean mNoInternetConnectionClosed;
	private boolean mUpdateClosed;

	/**
	 * Static, so the last constructed instance decides them for all: titleImageHide is true only
	 * after the full constructor, and titleImageToggled is true while hideTitleImage has hidden
	 * the title.
	 */
	private static boolean titleImageHide = false;
	private static boolean titleImageToggled = false;

	public ActionBarManager(Activity activity, Toolbar _toolbar, ImageView _ivToolbarLogo, View rlActionBarInfos) {
		mActivity = activity;
		m_toolbar = _toolbar;
		m_toolbar.setBackgroundColor(ColorManager.getINSTANCE().getToolbar());
		m_ivToolbarLogo = _ivToolbarLogo;
		m_rlActionBarInfos = rlActionBarInfos;
		tvActionBarInfoText = (TextView) m_rlActionBarInfos.findViewById(R.id.tvActionBarInfoText);
		itvActionBarInfoClose = m_rlActionBarInfos.findViewById(R.id.itvActionBarInfoClose);
		itvActionBarInfoClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any tag other than TAG_INFO_NO_INTERNET counts as dismissing the update prompt;
				// with no tag the strip is just hidden.
				if (m_rlActionBarInfos != null && m_rlActionBarInfos.getTag() != null) {
					int type = (int) m_rlActionBarInfos.getTag();
					if (type == TAG_INFO_NO_INTERNET) {
						mNoInternetConnectionClosed = true;
					} else {
						mUpdateClosed = true;
					}
				}
				m_rlActionBarInfos.setVisibility(View.GONE);
				m_actionBarHeightInfos = 0;
			
			}
		});
		// Runs the update check at once, so a pending update is shown without waiting for an
		// event; the null argument is never read.
		onUpdateAvailable(null);
		// Clearing this static flag makes calculateActionBarHeight return 0, so no title-image
		// height is reserved.
		titleImageHide = false;
		EventBus.getInstance().register(this);

	}

	/**
	 * The full variant; if _actionBar is null, only the toolbar, logo and bus registration are set
	 * up.
	 */
	public ActionBarManager(Activity activity, View _actionBar, Toolbar _toolbar, View _backgroundHolder, ImageView _ivToolbarLogo) {
		mActivity = activity;
		m_rlActionBar = _actionBar;
		m_toolbar = _toolbar;
		m_toolbar.setBackgroundColor(ColorManager.getINSTANCE().getToolbar());
		m_ivToolbarLogo = _ivToolbarLogo;
		titleImageHide = true;
		if (m_rlActionBar != null) {
			m_ivTitleImage = (ImageView) m_rlActionBar.findViewById(R.id.ivMainImageView);
			m_ivSecondLayer = (ImageView) m_rlActionBar.findViewById(R.id.ivSecondLayer);
			m_vtvVideo = (VideoTextureView) m_rlActionBar.findViewById(R.id.vtvVideo);
			m_rlActionBarInfos = m_rlActionBar.findViewById(R.id.rlActionBarInfos);
			m_rlActionBarContent = m_rlActionBar.findViewById(R.id.rlActionBarContent);
			tvActionBarInfoText = (TextView) m_rlActionBarInfos.findViewById(R.id.tvActionBarInfoText);
			itvActionBarInfoClose = m_rlActionBarInfos.findViewById(R.id.itvActionBarInfoClose);
			itvActionBarInfoClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (m_rlActionBarInfos != null && m_rlActionBarInfos.getTag() != null) {
						int type = (int) m_rlActionBarInfos.getTag();
						if (type == TAG_INFO_NO_INTERNET) {
							mNoInternetConnectionClosed = true;
						} else {
							mUpdateClosed = true;
						}
					}
					m_rlActionBarInfos.setVisibility(View.GONE);
					m_actionBarHeightInfos = 0;
				
				}
			});
			// Each step here posts its view work, so the height change and image loads run on the
			// UI thread after the current frame.
			resizeActionBar();
			onUpdateAvailable(null);
			// Passing true makes the handler also re-check the video file, not only the images.
			onBackgroundImageUpdate(new OnBackgroundImageUpdate(true));
		}

		EventBus.getInstance().register(this);
	}

	/**
	 * maxPosition is the most negative translation, i.e. the collapsed state. With content 400px
	 * and a 40px tab strip it is -(400-44) = -356; without a strip the whole content height can
	 * scroll away. This requires the full constructor with a non-null action bar.
	 */
	@Override
	public void onTappScroll(int _scrollY, int currentScrollPosition) {
		float maxPosition = -((m_rlActionBarContent.getHeight() - (m_ptsTabNameStrip != null ? m_ptsTabNameStrip.getHeight() + m_ptsTabNameStrip
				.getHeight() * 0.1f : 0)));
		// The bar moves only while it is between collapsed and fully shown, or when a positive
		// delta pulls it back down from any non-positive offset.
		if ((m_rlActionBar.getTranslationY() > maxPosition && m_rlActionBar.getTranslationY() <= 0)
				|| (_scrollY > 0 && m_rlActionBar.getTranslationY() <= 0)) {
			// A delta whose size exceeds the collapse range is ignored: with maxPosition -356, a
			// scrollY of 400 gives -400 < -356 and is skipped.
			if (!(-_scrollY < maxPosition)) {

				float newY = m_rlActionBar.getTranslationY() + _scrollY;
				// Once the list itself has scrolled past the collapse distance, the bar stays
				// fully collapsed.
				if (currentScrollPosition > -maxPosition) {
					newY = maxPosition;
				}
				if (newY > 0) {
					newY = 0;
				}
				if (newY < maxPosition) {
					newY = maxPosition;
				}

				// The image layers move against the bar for parallax. At newY -100 the title image
				// gets +50 and so sits at -50 on screen, while the second layer gets +80 and sits
				// at -20.
				m_rlActionBar.setTranslationY(newY);
				m_ivTitleImage.setTranslationY(newY * -1 * 0.5f);
				m_ivSecondLayer.setTranslationY(newY * -1 * 0.8f);
				m_vtvVideo.setTranslationY(newY * -1 * 0.5f);
			}

		}
	}

	@Override
	public void showActionBar() {
		// Only acts when the bar is at least partly collapsed. The layers snap back to 0 at once,
		// and only the bar itself is animated.
		if (m_rlActionBar != null && m_rlActionBar.getTranslationY() < 0) {
			final ActionBarShowAnimation anim = new ActionBarShowAnimation(m_rlActionBar, null);
			if (m_ivTitleImage != null) {
				m_ivTitleImage.setTranslationY(0);
			}
			if (m_ivSecondLayer != null) {
				m_ivSecondLayer.setTranslationY(0);
			}
			if (m_vtvVideo != null) {
				m_vtvVideo.setTranslationY(0);
			}
			m_rlActionBar.startAnimation(anim);
		}
	}

	@Override
	public float getScrollY() {
		// Returns 0 or a negative offset, and always 0 without an action bar view.
		return m_rlActionBar != null ? m_rlActionBar.getTranslationY() : 0;
	}

	@Subscribe
	public void onBackgroundImageUpdate(final OnBackgroundImageUpdate _event) {
		// Skipped while hideTitleImage has hidden the title, so a background event cannot bring
		// the images back.
		if (m_ivTitleImage != null && !titleImageToggled) {
			// Bildschirmbreite für das zuschneiden zu bekommen.
			WindowManager wm = (WindowManager) SlitteApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			final int width = size.x;

			// The video is only touched when the event says the video changed. If the file exists
			// it is shown and started; otherwise playback stops and the view is hidden.
			if (_event != null && _event.isVideoChange()) {
				final File video = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage,
						"background_title_video.mp4"));
				if (m_vtvVideo != null) {
					if (video.exists()) {
						// View.post runs these changes on the UI thread, whichever thread
						// delivered the event.
						m_vtvVideo.post(new Runnable() {
							@Override
							public void run() {
								m_vtvVideo.setVisibility(View.VISIBLE);
								m_vtvVideo.setVideoPath(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage,
										"background_title_video.mp4"), true);
								m_vtvVideo.start();
							}
						});


					} else {
						m_vtvVideo.post(new Runnable() {
							@Override
							public void run() {
								m_vtvVideo.stop();
								m_vtvVideo.setVisibility(View.GONE);
							}
						});
					}
				}
			}

			final File fileBackground = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage,
					"background_image.png"));
			// A downloaded background is decoded to fit screen width by title height; otherwise
			// the bundled drawable is decoded against half of both bounds.
			if (fileBackground.exists()) {
				m_ivTitleImage.post(new Runnable() {
					@Override
					public void run() {
						m_ivTitleImage.setVisibility(View.VISIBLE);
						m_ivTitleImage.setImageBitmap(decodeSampledBitmap(fileBackground.getAbsolutePath(),
								width,
								(int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height)));
					}
				});

			} else {
				m_ivTitleImage.post(new Runnable() {
					@Override
					public void run() {
						m_ivTitleImage.setVisibility(View.VISIBLE);
						m_ivTitleImage.setImageBitmap(decodeSampledBitmapFromResource(R.drawable.background,
								width / 2,
								(int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height) / 2));
					}
				});
			}
			// The second layer is optional and is hidden when its file is absent.
			if (m_ivSecondLayer != null) {
				final File secondLayer = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage,
						"background_second_layer.png"));
				if (secondLayer.exists()) {
					m_ivSecondLayer.post(new Runnable() {
						@Override
						public void run() {
							m_ivSecondLayer.setVisibility(View.VISIBLE);
							m_ivSecondLayer.setImageBitmap(decodeSampledBitmap(secondLayer.getAbsolutePath(),
									width,
									(int) SlitteApp.getAppContext().getResources().getDimension(R.dimen.actionbar_title_image_height)));
						}
					});

				} else {
					m_ivSecondLayer.post(new Runnable() {
						@Override
						public void run() {
							m_ivSecondLayer.setVisibility(View.GONE);
						}
					});
				}
			}
		}
	}

	@Subscribe
	public void onNetworkChangeEvent(OnNetworkChangeEvent _event) {
		if (m_rlActionBarInfos == null) {
			return;
		}

		// On reconnect the strip is hidden whatever it shows, then the update check runs again.
		// Its own post is queued after this one, so a pending update prompt reappears.
		if (_event.getResponse().isConnected()) {
			m_rlActionBarInfos.post(new Runnable() {
				@Override
				public void run() {
					m_rlActionBarInfos.setVisibility(View.GONE);
					m_actionBarHeightInfos = 0;
				}
			});

			onUpdateAvailable(null);
		} else {
			// The no-internet notice stays suppressed after the user closed it once.
			if (!mNoInternetConnectionClosed) {
				m_rlActionBarInfos.post(new Runnable() {
					@Override
					public void run() {
						m_rlActionBarInfos.setTag(TAG_INFO_NO_INTERNET);
						tvActionBarInfoText.setText(R.string.STR_NO_INTERNET);
						m_rlActionBarInfos.setVisibility(View.VISIBLE);
						m_actionBarHeightInfos = SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_bar_info_height);
					}
				});
			}
		}
	}

	@Subscribe
	public void onUpdateAvailable(OnUpdateAvailableEvent event) {
		boolean showUpdate = false;
		if (m_rlActionBarInfos != null && !mUpdateClosed && !SlitteApp.isInstalledFromPlayStore() && SlitteApp.getSettings().getVersionInfo() != null && SlitteApp.getSettings()
				.getVersionInfo().isShowUpdate() && SlitteApp.getSettings().getVersionInfo().getAndroidStores() != null) {

			int currentVersion = StaticMethods.getVersionCode(SlitteApp.getAppContext());
			int type = -1;
			// Store choice, e.g. with installed version 10: a Play version of 12 on a non-Amazon
			// install picks Play. Play 0 with Amazon 11 picks Amazon, but only on an Amazon
			// install. Play 0 with cloud 11 picks the cloud download. A Play version above 0 on an
			// Amazon install picks nothing, because the later branches need Play to be 0.
			if (SlitteApp.getSettings().getVersionInfo().getAndroidStores().getPlay() > 0 &&
					currentVersion < SlitteApp.getSettings().getVersionInfo().getAndroidStores().getPlay() &&
					!SlitteApp.isInstalledFromAmazonStore()) {
				showUpdate = true;
				type = 0; // google play
			} else if (SlitteApp.getSettings().getVersionInfo().getAndroidStores().getPlay() == 0 &&
					SlitteApp.getSettings().getVersionInfo().getAndroidStores().getAmazon() > 0 &&
					currentVersion < SlitteApp.getSettings().getVersionInfo().getAndroidStores().getAmazon() &&
					SlitteApp.isInstalledFromAmazonStore()) {
				type = 1; // amazon
				showUpdate = true;
			} else if (SlitteApp.getSettings().getVersionInfo().getAndroidStores().getPlay() == 0 &&
					SlitteApp.getSettings().getVersionInfo().getAndroidStores().getCloud() > 0 &&
					currentVersion < SlitteApp.getSettings().getVersionInfo().getAndroidStores().getCloud()) {
				type = 2; // cloud
				showUpdate = true;
			}

			if (showUpdate) {
				m_rlActionBarInfos.post(new Runnable() {
					@Override
					public void run() {
						m_rlActionBarInfos.setTag(TAG_INFO_UPDATE);
						tvActionBarInfoText.setText(R.string.STR_UPDATE_AVAILABLE);
						m_rlActionBarInfos.setVisibility(View.VISIBLE);
						m_actionBarHeightInfos = SlitteApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.app_bar_info_height);
					}
				});
				final int fType = type;
				// Tapping the whole strip runs the store action and hides the strip, but it does
				// not set mUpdateClosed; only the close button does that.
				m_rlActionBarInfos.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch (fType) {
							case 0: // Play Store
								String packageName = SlitteApp.getAppContext().getPackageName();

								Intent intent = new Intent(Intent.ACTION_VIEW, packageName != null ? Uri.parse(GOOGLE_PLAY + packageName) : null);
								// If the Play Store app is installed the intent targets it
								// directly; otherwise any handler of the web link may open it.
								boolean appInstalled = isPackageExists(SlitteApp.getAppContext(), "com.android.vending");
								if (appInstalled) {
									intent.setPackage("com.android.vending");
								}
								mActivity.startActivity(intent);
								break;
							case 1: // Amazon Store
								String pn = SlitteApp.getAppContext().getPackageName();
								Intent i = new Intent(Intent.ACTION_VIEW, pn != null ? Uri.parse(AMAZON_APPSTORE + pn) : null);
								mActivity.startActivity(i);
								break;
							case 2: // Cloud
								// The APK download starts only after storage permission is
								// granted. Its file name is the two site id strings joined by a
								// hyphen, plus ".apk".
								PermissionManager.checkPermission(mActivity, PermissionManager.PERMISSIONS.STORAGE, new IValueCallback<Boolean>() {
									@Override
									public void callback(Boolean Value) {
										if (Value) {
											// APK Speichern
											APKDownloader downloader = new APKDownloader();
											downloader.execute(SlitteApp.getAppContext().getResources().getString(R.string.site_id1) + "-" + SlitteApp.getAppContext().getResources()
													.getString(R.string.site_id2) + ".apk");
										}
									}
								});
								break;
						}
						m_rlActionBarInfos.setVisibility(View.GONE);
						m_actionBarHeightInfos = 0;

					}
				});
				// Returning here skips the hide below, which applies only when no update is due.
				return;
			}
		}
		// Hides the strip only if it currently shows the update prompt, so a no-internet notice
		// stays. The tag is unboxed from the Integer stored by setTag.
		if (m_rlActionBarInfos != null && m_rlActionBarInfos.getTag() != null && (int) m_rlActionBarInfos.getTag() == TAG_INFO_UPDATE) {
			m_rlActionBarInfos.post(new Runnable() {
				@Override
				public void run() {
					m_rlActionBarInfos.setVisibility(View.GONE);
					m_actionBarHeightInfos = 0;
				}
			});
		}
	}

	public void onResume() {
		if (m_vtvVideo != null) {
			m_vtvVideo.resume();
		}
		// Registration is wrapped so that a failing register call does not abort onResume.
		try {
			EventBus.getInstance().register(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onPause() {
		if (m_vtvVideo != null) {
			m_vtvVideo.pause();
		}
		try {
			// Unregistering while paused stops bus events from changing views that are not on
			// screen.
			EventBus.getInstance().unregister(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onDestroy() {
		if (m_vtvVideo != null) {
			m_vtvVideo.destroy();
		}
	}

	/**
	 * Clearing both caches makes the next calculation use the new screen width; the dp height is
	 * recomputed alongside the pixel height.
	 */
	public void onConfigurationChanged() {
		m_actionBarHeight = 0;
		m_actionBarHeightForWebView = 0;
		resizeActionBar();
	}

	/**
	 * Linear scan of installed applications; returns false when the package is absent.
	 */
	private static boolean isPackageExists(Context context, String targetPackage) {
		boolean appInstalled = false;

		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);

		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage)) {
				appInstalled = true;
				break;
			}
		}
		return appInstalled;
	}

	/**
	 * Posted so the content's layout params exist. The cast assumes the content's parent is a
	 * RelativeLayout.
	 */
	private void resizeActionBar() {
		if (m_rlActionBarContent != null) {
			m_rlActionBarContent.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_rlActionBarContent.getLayoutParams();
					lp.height = calculateActionBarHeight();
					m_rlActionBarContent.setLayoutParams(lp);
				}
			});
		}
	}

	public void setLogo(final ActionBar _actionBar) {
		if (m_ivToolbarLogo != null && _actionBar != null) {


			Image logoImage = null;
			// The logo is stored as JSON of an Image model; a missing preference leaves logoImage
			// null and falls back to the text title.
			String strLogoImage = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ACTIONBAR_LOGO_IMAGE_DATA", null);
			if (strLogoImage != null) {
				logoImage = new Gson().fromJson(strLogoImage, Image.class);
			}

			if (logoImage != null && logoImage.getUrl() != null && logoImage.getUrl().length() > 0) {
				// Appending the timestamp yields a different address whenever the logo changes, so
				// a newly uploaded logo gets a new image request.
				final String url = logoImage.getUrl() + "?" + logoImage.getTimestamp();
				m_ivToolbarLogo.post(new Runnable() {
					@Override
					public void run() {
						NewImageLoader.getINSTANCE().loadImage(url, m_ivToolbarLogo, new ICallback() {
							@Override
							public void callback() {
								// The text title is removed only after the logo has loaded, so the
								// bar never shows neither.
								m_ivToolbarLogo.setVisibility(View.VISIBLE);
								_actionBar.setDisplayShowTitleEnabled(false);
								_actionBar.setTitle(null);
							}
						});
					}
				});
			} else {
				m_ivToolbarLogo.post(new Runnable() {
					@Override
					public void run() {
						m_ivToolbarLogo.setVisibility(View.GONE);
						_actionBar.setDisplayShowTitleEnabled(true);
						_actionBar.setTitle(R.string.location_name);
					}
				});
			}
		}
	}

	/**
	 * Berechnet die Höhe der Actionbar, wenn diese auch ein Titelbild hat.
	 *
	 * @return Die Höhe der Actionbar.
	 */
	public static int getActionBarHeight() {
		return calculateActionBarHeight();
	}

	private static int calculateActionBarHeight() {
		// Computed once and cached. When titleImageHide is false or the title is toggled off, the
		// result is 0, so every call recalculates.
		if (m_actionBarHeight == 0) {
			if (titleImageHide && !titleImageToggled) {
				// Bildschirmbreite für das zuschneiden zu bekommen.
				WindowManager wm = (WindowManager) SlitteApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;

				// Verhältnis des Banners: h ≈ 0,3701 * w (w = Bildschirmbreite in Pixeln)
				m_actionBarHeight = (int) (width * 0.3701527614571093);

				// Checken des Bildes, ob das Verhältnis stimmt. Wenn nicht das Verhältnis nutzen, welches das Bild besitzt.
				final File fileBackground = new File(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage,
						"background_image.png"));
				if (fileBackground.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					String path = FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage,
							"background_image.png");
					BitmapFactory.decodeFile(path, options);

					// The image's ratio can only shrink the height, never grow it. A 1200x400
					// image on a 1080px screen gives 1080 * 400/1200 = 360, which replaces 399.
					if (options.outWidth > 0 && options.outHeight > 0) {
						float heightPic = width * ((float) options.outHeight / options.outWidth);
						if (m_actionBarHeight > heightPic) {
							m_actionBarHeight = (int) heightPic;
						}
					}
				}
				// The dp value for web content is refreshed together with the pixel value.
				m_actionBarHeightForWebView = StaticMethods.pxToDp(m_actionBarHeight);
			} else {
				m_actionBarHeight = 0;
			}

		}
		return m_actionBarHeight;

	}

	/**
	 * Berechnet die Höhe der Actionbar für die WebView.
	 *
	 * @return Die Höhe der Actionbar für ein WebView.
	 */
	public static int getActionBarHeightForWebView() {
		// A cached 0 triggers recomputation through getActionBarHeight, so while that height is 0
		// this recomputes on every call.
		if (m_actionBarHeightForWebView == 0) {

			m_actionBarHeightForWebView = StaticMethods.pxToDp(getActionBarHeight());
		}
		return m_actionBarHeightForWebView;
	}

	/**
	 * Versteckt/Zeigt das Titelbild der Actionbar.
	 * @param hide Soll das Bild versteckt werden.
	 * @return true, wenn sich der Zustand des Titelbildes geändert hat.
	 */
	public boolean hideTitleImage(boolean hide) {
		boolean retval = false;
		// Acts only in full mode and only when the requested state differs. The flag is set first
		// so that onBackgroundImageUpdate's guard lets the reload through.
		if (titleImageHide && titleImageToggled != hide) {
			titleImageToggled = hide;
			if (hide) {
				m_vtvVideo.setVisibility(View.GONE);
				m_vtvVideo.stop();
				m_ivTitleImage.setVisibility(View.GONE);
				m_ivSecondLayer.setVisibility(View.GONE);
			} else {
				onBackgroundImageUpdate(new OnBackgroundImageUpdate(true));
			}
			// Caches are cleared before the new height is read. While hidden the calculation
			// yields 0, so the bar's layout height becomes 0, and showActionBar then resets any
			// collapse offset.
			m_actionBarHeightForWebView = 0;
			m_actionBarHeight = 0;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_rlActionBar.getLayoutParams();
			params.height = getActionBarHeight();
			m_rlActionBar.setLayoutParams(params);
			showActionBar();
			retval = true;
		}
		return retval;
	}

	/**
	 * Berechnet die inSample Size für den Bitmap Decoder, dass das reskalierte Bild nicht größer als die Grenzen wird.
	 *
	 * @param options   Optionen, welche bei decodeResource benutzt werden sollen.
	 * @param reqWidth  Die maximale Breite die das reskalierte Bild haben soll.
	 * @param reqHeight Die maximale Höhe welche das reskalierte Bild haben soll.
	 * @return Den Dezimierungsfaktor, welcher sich an 2er Potenz orientiert.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
									  int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Halves in powers of two while both half-dimensions still exceed the bounds, so the
		// sampled image never drops below the requested size. Example: 4000x1600 against 1080x400
		// gives 2, because 800 > 400 and 2000 > 1080, then stops at 400 > 400, decoding to
		// 2000x800.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Ladet eine Datei rein, welches dekodiert wird. Passt sich direkt an die geforderte Größe an.
	 *
	 * @param _fileName Name der Datei.
	 * @param reqWidth
	 * @param reqHeight
	 * @return Ein reskaliertes Bild in der Größe von reqWidth und reqHeight.
	 */
	private Bitmap decodeSampledBitmap(String _fileName,
									   int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass reads just the image size without allocating pixels. If the file
		// cannot be decoded, the size is set to -1 and the sample size stays 1.
		BitmapFactory.decodeFile(_fileName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap retval = BitmapFactory.decodeFile(_fileName, options);
		return retval;
	}

	/**
	 * Ähnlich wie decodeSampledBitmap. Hier wird jedoch eine Resource rein geladen und kein File.
	 * @param _resID ID des Drawable.
	 * @param reqWidth
	 * @param reqHeight
	 * @return Ein reskaliertes Bild in der Größe von reqWidth und reqHeight.
	 */
	private Bitmap decodeSampledBitmapFromResource(int _resID, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Same two-pass decode as decodeSampledBitmap, but reading a drawable resource through the
		// app's resources.
		BitmapFactory.decodeResource(SlitteApp.getAppContext().getResources(), _resID, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap retval = BitmapFactory.decodeResource(SlitteApp.getAppContext().getResources(), _resID, options);
		return retval;
	}
}
