package com.prirotec.arc;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ArcLauncherView extends View {
    private static final String[] BACKGROUND_NAMES = {
        "Midnight aurora",
        "Blue horizon",
        "Ember",
        "Graphite"
    };

    private final Host host;
    private final SharedPreferences prefs;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private float margin;
    private float topBarHeight;
    private Bitmap wallpaper;
    private Bitmap blurredWallpaper;
    private Bitmap customerLogo;
    private String playerRssText = "";
    private boolean loading = true;
    private int focusArea = 0;
    private int topFocus = 0;
    private int overlay = 0;
    private WeatherRepository.WeatherSummary weatherSummary = WeatherRepository.WeatherSummary.empty();

    private float ambientPhase;
    private float focusProgress = 1f;
    private float backgroundBlurProgress = 0f;
    private LinearGradient cachedBackgroundGradient;
    private RadialGradient cachedGlowA;
    private RadialGradient cachedGlowB;
    private int cachedBackgroundGradientStyle = -1;
    private int cachedBackgroundGradientHeight = -1;
    private int cachedGlowStyle = -1;
    private int cachedGlowWidth = -1;
    private final Matrix glowMatrixA = new Matrix();
    private final Matrix glowMatrixB = new Matrix();
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the stacking: background, then the top bar, then content, then the
        // loading layer. At most one overlay is drawn on top of all of these.
        super.onDraw(canvas);
        drawBackground(canvas);
        drawTopBar(canvas);
        drawLauncherContent(canvas);
        if (loading) {
            drawLoading(canvas);
        }
        if (overlay == 1) {
            drawSettings(canvas);
        } else if (overlay == 5) {
            drawAppearanceSettings(canvas);
        } else if (overlay == 6) {
            drawHiddenApplicationsSettings(canvas);
        } else if (overlay == 7) {
            drawFolderOverlay(canvas);
        } else if (overlay == 8) {
            drawFolderPickerSettings(canvas);
        } else if (overlay == 4) {
            drawPlayerSettings(canvas);
        } else if (overlay == 2) {
            drawContextMenu(canvas);
        } else if (overlay == 3) {
            drawAbout(canvas);
        }
    }

    private void drawBackground(Canvas canvas) {
        boolean motionReady = host.isMotionWallpaperReady();

        if (!motionReady) {
            if (wallpaper != null) {
                paint.setAlpha(255);
                drawCenterCrop(canvas, wallpaper, new RectF(0, 0, getWidth(), getHeight()), paint);
            } else {
                // floorMod keeps any stored value, even a negative one, inside 0..3. An unset
                // preference falls back to style 3.
                int style = Math.floorMod(prefs.getInt("background_style", 3), BACKGROUND_NAMES.length);
                int color0, color1, glow0, glow1;
                int cacheStyle = style;
                int customColor = panelBackgroundColor();
                // A non-zero panel color replaces the preset styles. Its shades are taken from
                // that one color, and the color itself becomes the cache key in place of the style
                // index.
                if (customColor != 0) {
                    color0 = scaleColor(customColor, 1.12f);
                    color1 = scaleColor(customColor, 0.24f);
                    glow0 = withAlpha(scaleColor(customColor, 1.55f), 142);
                    glow1 = withAlpha(scaleColor(customColor, 0.72f), 105);
                    cacheStyle = customColor;
                } else {
                    switch (style) {
                        case 1:
                            color0 = 0xFF06152D;
                            color1 = 0xFF020711;
                            glow0 = 0xAA1769AA;
                            glow1 = 0x8847C8FF;
                            break;
                        case 2:
                            color0 = 0xFF25100D;
                            color1 = 0xFF070303;
                            glow0 = 0xAAFF6A2B;
                            glow1 = 0x887D244D;
                            break;
                        case 3:
                            color0 = 0xFF16191F;
                            color1 = 0xFF050608;
                            glow0 = 0x887C8798;
                            glow1 = 0x66515B6A;
                            break;
                        case 0:
                        default:
                            color0 = 0xFF11102A;
                            color1 = 0xFF03050D;
                            glow0 = 0xAA7A3CE8;
                            glow1 = 0x88752CC9;
                            break;
                    }
                }

                // The linear gradient depends only on the colors and the view height, so it is
                // rebuilt only when one of those changes, not on every frame.
                if (cachedBackgroundGradient == null || cachedBackgroundGradientStyle != cacheStyle || cachedBackgroundGradientHeight != getHeight()) {
                    cachedBackgroundGradient = new LinearGradient(0, 0, 0, getHeight(), color0, color1, Shader.TileMode.CLAMP);
                    cachedBackgroundGradientStyle = cacheStyle;
                    cachedBackgroundGradientHeight = getHeight();
                }
                paint.setShader(cachedBackgroundGradient);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setShader(null);

                // Glow centers drift with ambientPhase. At phase 0, glow A sits at 18% of the
                // width; at phase 1 it sits at 36%. Glow B moves the other way, from 82% to 72%.
                float glowShiftA = getWidth() * (0.18f + ambientPhase * 0.18f);
                float glowShiftB = getWidth() * (0.82f - ambientPhase * 0.10f);
                float glowShiftY = getHeight() * (0.22f + ambientPhase * 0.08f);
                float glowShiftY2 = getHeight() * (0.64f - ambientPhase * 0.12f);

                // The glow radius depends on the view width, so the glows are rebuilt only when
                // the width or the colors change. Their movement is applied through the local
                // matrix below, so the shaders do not have to be recreated as the phase changes.
                if (cachedGlowA == null || cachedGlowB == null || cachedGlowStyle != cacheStyle || cachedGlowWidth != getWidth()) {
                    cachedGlowA = new RadialGradient(0, 0, getWidth() * 0.48f, glow0, 0x00000000, Shader.TileMode.CLAMP);
                    cachedGlowB = new RadialGradient(0, 0, getWidth() * 0.42f, glow1, 0x00000000, Shader.TileMode.CLAMP);
                    cachedGlowStyle = cacheStyle;
                    cachedGlowWidth = getWidth();
                }

                glowMatrixA.setTranslate(glowShiftA, glowShiftY);
                cachedGlowA.setLocalMatrix(glowMatrixA);
                paint.setShader(cachedGlowA);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

                glowMatrixB.setTranslate(glowShiftB, glowShiftY2);
                cachedGlowB.setLocalMatrix(glowMatrixB);
                paint.setShader(cachedGlowB);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setShader(null);
            }
        }

        // Blur and dimming apply only when no overlay is open. The threshold skips drawing once
        // the fade has almost reached zero. At full progress the black dimming reaches alpha 72 of
        // 255.
        if (overlay == 0 && backgroundBlurProgress > 0.001f) {
            // The blurred copy is skipped while the motion wallpaper is ready, but the dimming
            // still darkens that wallpaper.
            if (!motionReady && blurredWallpaper != null && !blurredWallpaper.isRecycled()) {
                paint.setAlpha(Math.round(backgroundBlurProgress * 255f));
                drawCenterCrop(canvas, blurredWallpaper, new RectF(0, 0, getWidth(), getHeight()), paint);
                paint.setAlpha(255);
            }
            paint.setColor(Color.argb(Math.round(backgroundBlurProgress * 72f), 0, 0, 0));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }

        // A dark scrim behind the top bar is drawn on every frame, whatever the background, so the
        // top controls stay readable.
        paint.setShader(new LinearGradient(0, 0, 0, topBarHeight * 1.55f,
            0x5A000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), topBarHeight * 1.55f, paint);
        paint.setShader(null);
    }

    private void drawCustomerLogo(Canvas canvas, float settingsX, float centerY) {
        // A recycled bitmap cannot be drawn, so it is treated the same as no logo.
        if (customerLogo == null || customerLogo.isRecycled()) {
            return;
        }
        float maxLeft = margin;
        // The logo area ends 31 units left of the settings control. The logo is fitted into a band
        // 50 units tall, centered on the control row.
        float maxRight = settingsX - u(31);
        RectF bounds = new RectF(maxLeft, centerY - u(25), maxRight, centerY + u(25));
        paint.setAlpha(255);
        drawFitCenter(canvas, customerLogo, bounds, paint);
    }

    private void drawTopBar(Canvas canvas) {
        float topY = Math.max(u(40), topBarHeight * 0.67f);
        float radius = u(18);
        float settingsX = margin + u(88);
        float wifiX = settingsX + u(90);
        drawCustomerLogo(canvas, settingsX, topY);
        drawTopControl(canvas, settingsX, topY, radius, 0, focusArea == 2 && topFocus == 0);
        drawTopControl(canvas, wifiX, topY, radius, 1, focusArea == 2 && topFocus == 1);

        int topControlCount = topControlCount();
        // When weather or the clock is turned off, the number of controls shrinks. Focus is pulled
        // back onto the last control that still exists.
        if (topControlCount > 0 && topFocus >= topControlCount) topFocus = topControlCount - 1;
        float right = getWidth() - margin;
        int mode = clockMode();
        float chipWidth = mode == 0 ? 0 : clockChipWidth();
        float clockRight = right;
        // The weather chip ends 12 units left of the clock chip, or at the right margin when the
        // clock is hidden. With a 150-unit clock chip, it ends 162 units in from the margin.
        float weatherRight = clockRight - chipWidth - (chipWidth > 0 ? u(12) : 0);

        float tickerLeft = wifiX + u(42);
        // 188 units leaves room for the 176-unit weather chip plus spacing, so the ticker does not
        // run under it.
        float tickerRight = weatherEnabled() ? weatherRight - u(188) : weatherRight - u(8);
        drawPlayerRssTicker(canvas, tickerLeft, tickerRight, topY);

        int weatherIndex = weatherTopIndex();
        if (weatherIndex >= 0) {
            drawWeatherChip(canvas, weatherRight, topY, focusArea == 2 && topFocus == weatherIndex);
        }

        int clockIndex = clockTopIndex();
        if (clockIndex >= 0) {
            drawClockChip(canvas, clockRight, topY, mode == 2, focusArea == 2 && topFocus == clockIndex);
        }
    }

    private void drawPlayerRssTicker(Canvas canvas, float left, float right, float centerY) {
        // Below 100 units there is no room for the pulse dot and readable text, so nothing is
        // drawn.
        if (playerRssText.isEmpty() || right - left < u(100)) {
            return;
        }

        float height = u(36);
        RectF band = new RectF(left, centerY - height / 2f, right, centerY + height / 2f);

        paint.setColor(0x1E000000);
        canvas.drawRoundRect(band, u(11), u(11), paint);

        float cx = band.left + u(17);
        // The pulse repeats every 1400 ms of uptime. The sine is mapped into 0..1 so the halo
        // radius and alpha below grow and shrink smoothly without going negative.
        float pulse = (SystemClock.uptimeMillis() % 1400L) / 1400f;
        float puls = 0.5f + 0.5f * (float)Math.sin(pulse * Math.PI * 2.0);
        paint.setColor(withAlpha(accentColor(), Math.round(puls * 80f + 55f)));
        canvas.drawCircle(cx, centerY, u(7 + 2f * puls), paint);
        paint.setColor(withAlpha(accentColor(), 235));
        canvas.drawCircle(cx, centerY, u(4.4f + 0.7f * puls), paint);
        paint.setColor(withAlpha(0xFFFFFFFF, Math.round(90 + puls * 100f)));
        canvas.drawCircle(cx - u(1.3f), centerY - u(1.3f), u(1.15f), paint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(0xE8FFFFFF);
        textPaint.setTextSize(u(12.5f));
        textPaint.setFakeBoldText(false);
        float textLeft = band.left + u(31);
        float textRight = band.right - u(10);
        float textWidth = Math.max(1, textRight - textLeft);
        float measured = textPaint.measureText(playerRssText);

        canvas.save();
        // The clip keeps scrolling text inside the band and clear of the pulse dot.
        canvas.clipRect(textLeft, band.top, textRight, band.bottom);
        if (measured <= textWidth) {
            canvas.drawText(playerRssText, textLeft, centerY + u(4.5f), textPaint);
        } else {
            float gap = u(80);
            float cycle = measured + gap;
            // One full scroll cycle is the text width plus the gap, at 26 ms per pixel. For
            // example, 400 px of text plus an 80 px gap gives a 480 px cycle lasting 12480 ms.
            // Math.max keeps the modulus at least 1 so the % below can never divide by zero.
            long speedDuration = Math.max(1L, Math.round(cycle * 26f));
            // The offset runs from 0 up to the cycle length and then wraps to 0. The second copy
            // is drawn one cycle to the right, so the wrap lines up with where that copy already
            // was and the jump is not seen.
            float offset = (SystemClock.uptimeMillis() % speedDuration) / 26f;
            float x = textLeft - offset;
            canvas.drawText(playerRssText, x, centerY + u(4.5f), textPaint);
            canvas.drawText(playerRssText, x + cycle, centerY + u(4.5f), textPaint);
        }
        canvas.restore();
        // This asks for another frame every time the ticker is drawn, which keeps the pulse and
        // the scroll moving. The early return above stops the requests when there is no text or no
        // room.
        postInvalidateOnAnimation();
    }

    private float clockChipWidth() {
        return u(clockMode() == 2 ? 122 : 150);
    }

    private void drawClockChip(Canvas canvas, float right, float centerY, boolean twentyFour, boolean focused) {
        float chipWidth = clockChipWidth();
        float chipHeight = u(50);
        RectF chip = new RectF(right - chipWidth, centerY - chipHeight / 2f, right, centerY + chipHeight / 2f);

        // A focused chip grows by up to 4.5% around its own center as focusProgress goes from 0 to
        // 1.
        float scale = focused ? 1f + focusProgress * 0.045f : 1f;
        canvas.save();
        canvas.scale(scale, scale, chip.centerX(), chip.centerY());

        if (focused) {
            paint.setShadowLayer(u(15), 0, 0, withAlpha(accentColor(), 150));
            paint.setColor(0x50000000);
            canvas.drawRoundRect(chip, u(12), u(12), paint);
            // paint and strokePaint are shared by every draw call. Shadows, styles and shaders are
            // cleared or reset after use so they do not carry over to later shapes.
            paint.clearShadowLayer();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(2));
            strokePaint.setColor(accentColor());
            canvas.drawRoundRect(chip, u(12), u(12), strokePaint);
        }

        // The formatter uses the default locale, so the AM/PM text follows the device language.
        SimpleDateFormat clock = new SimpleDateFormat(twentyFour ? "HH:mm" : "h:mm a", Locale.getDefault());

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(twentyFour ? 24 : 20));
        textPaint.setFakeBoldText(true);
        textPaint.setShadowLayer(u(5), 0, u(2), 0xAA000000);
        canvas.drawText(clock.format(new Date()), chip.centerX(), centerY + u(8), textPaint);

        textPaint.clearShadowLayer();
        textPaint.setFakeBoldText(false);
        canvas.restore();
    }

    private void drawWeatherChip(Canvas canvas, float right, float centerY, boolean focused) {
        float chipWidth = u(176);
        float chipHeight = u(50);
        RectF chip = new RectF(right - chipWidth, centerY - chipHeight / 2f, right, centerY + chipHeight / 2f);

        float scale = focused ? 1f + focusProgress * 0.045f : 1f;
        canvas.save();
        canvas.scale(scale, scale, chip.centerX(), chip.centerY());

        if (focused) {
            paint.setShadowLayer(u(15), 0, 0, withAlpha(accentColor(), 150));
            paint.setColor(0x50000000);
            canvas.drawRoundRect(chip, u(12), u(12), paint);
            paint.clearShadowLayer();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(2));
            strokePaint.setColor(accentColor());
            canvas.drawRoundRect(chip, u(12), u(12), strokePaint);
        }

        float iconX = chip.left + u(25);
        drawWeatherIcon(canvas, iconX, centerY, u(13), weatherSummary.iconType, weatherSummary.daytime, focused ? accentColor() : 0xFFFFFFFF);

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(18));
        textPaint.setFakeBoldText(true);
        textPaint.setShadowLayer(u(4), 0, u(1), 0xAA000000);
        canvas.drawText(weatherSummary.displayTemperature(), chip.left + u(47), centerY - u(1), textPaint);

        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(u(10.5f));
        textPaint.setColor(0xCFFFFFFF);
        // The condition text is shortened to the chip width minus the icon column, so it stays
        // inside the 176-unit chip.
        String condition = ellipsize(weatherSummary.displayCondition(), chipWidth - u(55), textPaint);
        canvas.drawText(condition, chip.left + u(47), centerY + u(16), textPaint);

        textPaint.clearShadowLayer();
        canvas.restore();
    }

    private void drawWeatherIcon(Canvas canvas, float cx, float cy, float r, int type, boolean day, int color) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(u(2.2f));
        strokePaint.setColor(color);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(color, 52));
        // Moon: type 8, or type 0 at night
        if (type == 8 || (!day && type == 0)) {
            canvas.drawCircle(cx - r * 0.12f, cy, r * 0.75f, strokePaint);
            paint.setColor(0xFF080A0F);
            canvas.drawCircle(cx + r * 0.28f, cy - r * 0.22f, r * 0.7f, paint);
            return;
        }
        // Types 0 and 1 show a plain sun. Type 0 reaches this point only in daytime, because night
        // type 0 returned above.
        if (type == 0 || type == 1) {
            drawSunIcon(canvas, cx, cy, r, color);
            return;
        }

        // The small sun is drawn before the cloud so the cloud outline overlaps it.
        if (type == 2) {
            drawSunIcon(canvas, cx - r * 0.36f, cy - r * 0.30f, r * 0.58f, color);
        }

        drawCloudIcon(canvas, cx, cy + r * 0.16f, r, color);

        // Types 4 and 5 add slanted lines under the cloud, 6 adds dots and 7 adds two horizontal
        // lines. Any other type shows the cloud alone.
        if (type == 4 || type == 5) {
            for (int i = -1; i <= 1; i++) {
                float x = cx + i * r * 0.48f;
                canvas.drawLine(x, cy + r * 0.76f, x - r * 0.16f, cy + r * 1.10f, strokePaint);
            }
        } else if (type == 6) {
            for (int i = -1; i <= 1; i++) {
                canvas.drawCircle(cx + i * r * 0.48f, cy + r * 0.96f, u(1.4f), paint);
            }
        } else if (type == 7) {
            for (int i = 0; i < 2; i++) {
                float y = cy + r * (0.78f + i * 0.30f);
                canvas.drawLine(cx - r * 0.72f, y, cx + r * 0.72f, y, strokePaint);
            }
        }
    }

    private void drawSunIcon(Canvas canvas, float cx, float cy, float r, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(color, 72));
        canvas.drawCircle(cx, cy, r * 0.48f, paint);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(2.1f));
        strokePaint.setColor(color);
        canvas.drawCircle(cx, cy, r * 0.48f, strokePaint);

        for (int i = 0; i < 8; i++) {
            // The eight rays are spaced a quarter of pi apart. Each runs from 72% of the radius
            // out to the full radius, which leaves a gap around the 48% disc.
            double angle = Math.PI * i / 4.0;
            float x1 = cx + (float) Math.cos(angle) * r * 0.72f;
            float y1 = cy + (float) Math.sin(angle) * r * 0.72f;
            float x2 = cx + (float) Math.cos(angle) * r;
            float y2 = cy + (float) Math.sin(angle) * r;
            canvas.drawLine(x1, y1, x2, y2, strokePaint);
        }
    }

    private void drawCloudIcon(Canvas canvas, float cx, float cy, float r, int color) {
        Path path = new Path();
        path.moveTo(cx - r * 1.00f, cy + r * 0.33f);
        path.cubicTo(cx - r * 1.05f, cy - r * 0.25f, cx - r * 0.55f, cy - r * 0.48f, cx - r * 0.24f, cy - r * 0.22f);
        path.cubicTo(cx - r * 0.05f, cy - r * 0.80f, cx + r * 0.74f, cy - r * 0.62f, cx + r * 0.69f, cy - r * 0.08f);
        path.cubicTo(cx + r * 1.18f, cy - r * 0.03f, cx + r * 1.12f, cy + r * 0.46f, cx + r * 0.68f, cy + r * 0.48f);
        path.lineTo(cx - r * 0.72f, cy + r * 0.48f);
        path.close();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(color, 54));
        canvas.drawPath(path, paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(2.1f));
        strokePaint.setColor(color);
        canvas.drawPath(path, strokePaint);
    }

    private boolean weatherEnabled() {
        return prefs.getBoolean("weather_enabled", true);
    }

    // Top controls: 0 = settings, 1 = network, then the weather chip and the clock chip when shown
    private int weatherTopIndex() {
        // Indices match topFocus: 0 is settings and 1 is network. Weather takes 2 when it is
        // enabled. The clock follows it, taking 3, or 2 when weather is off.
        return weatherEnabled() ? 2 : -1;
    }

    private int clockTopIndex() {
        if (clockMode() == 0) {
            return -1;
        }
        return weatherEnabled() ? 3 : 2;
    }

    private int topControlCount() {
        // Settings and network are always present, so the count is 2 to 4.
        int count = 2;
        if (weatherEnabled()) {
            count++;
        }
        if (clockMode() != 0) {
            count++;
        }
        return count;
    }
}
