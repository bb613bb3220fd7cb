/*
 * Draws a zoom minimap: fullMapLayout is a frame for the whole video, and miniMapLayout is a
 * centered rectangle inside it for the visible part. initMiniMapSize sizes the frame from the
 * video orientation and hides both views. setDisplaySize supplies the display dimensions that
 * updateMiniMap compares with the zoomed size. updateMiniMap scales the inner rectangle by
 * display/zoom per axis, shifts it by the scroll offset, limited to the frame, and shows both
 * views only when an axis is larger than the display.
 */
package com.almero.app.video.ui.player.zoom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

public class ZoomSkinControl {

    private Context context = null;

    /**
     * Both start at 0, so before setDisplaySize any positive zoom size counts as zoomed and shows
     * the map.
     */
    private int mDisplayWidth = 0;
    private int mDisplayHeight = 0;

    private FrameLayout fullMapLayout = null;
    private FrameLayout miniMapLayout = null;
    /**
     * Scroll offset scaled into minimap pixels.
     */
    private float miniMapOffsetX = 0f;
    private float miniMapOffsetY = 0f;
    /**
     * Frame width and height; for portrait video the two dimensions are swapped, so the long side
     * may be the shorter value.
     */
    private float miniMapLongSide = 0f;
    private float miniMapShortSide = 0f;
    private float miniMapWidth = 0f;
    private float miniMapHeight = 0f;
    /**
     * Largest shift of the centered inner rectangle that keeps it inside the frame.
     */
    private float maxRightMargin = 0f;
    private float maxBottomMargin = 0f;

    public ZoomSkinControl(Context context, View parentView) {
        this.context = context;

        fullMapLayout = (FrameLayout) parentView.findViewById(R.id.zoom_full_map);
        miniMapLayout = (FrameLayout) parentView.findViewById(R.id.zoom_mini_map);
    }

    /**
     * 오른쪽 최대 margin 계산
     */
    private void updateMaxRightMargin() {
        // Half the slack between frame and rectangle: a 200 px frame with a 100 px rectangle
        // allows 50 px either way.
        maxRightMargin = Math.abs(((miniMapLongSide - miniMapWidth) / 2));
        AppLog.d("VideoZoomSkinControl", "mMaxMiniMapRightMargin : " + maxRightMargin);
    }

        /**
     * 아래쪽 최대 margin 계산
     */
    private void updateMaxBottomMargin() {
        maxBottomMargin = Math.abs(((miniMapShortSide - miniMapHeight) / 2));
        AppLog.d("VideoZoomSkinControl", "mMaxmMiniMapBottomMargin : " + maxBottomMargin);
    }


    /**
     * 미니 맵 업데이트
     * <p> - 미니 맵 위치 update
     *
     * <p> - show & hide mini map(full size 가 아닌 경우, 항상 보여야함.) - zoom scale 이 변경
     */
    public void updateMiniMap(float zoomWidth, float zoomHeight, float offsetX, float offsetY) {

        boolean show = false;
        AppLog.d("VideoZoomSkinControl", "zoomWidth : " + zoomWidth + ", zoomHeight : " + zoomHeight);
        AppLog.d("VideoZoomSkinControl", "mDisplayWidth : " + mDisplayWidth + ", mDisplayHeight : "
                + mDisplayHeight);

        // Changes the view's own LayoutParams in place and reapplies them below so the layout is
        // refreshed.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) miniMapLayout.getLayoutParams();

        // 기준이 되는 width 는 miniMapLongSide 로 함.
        // display width : zoomWidth = miniMapWidth : miniMapLongSide
        // 확대 시
        if (zoomWidth > mDisplayWidth) {
            show = true;
            // For example, display 1080 and zoom 2160 with a 200 px long side give a 100 px
            // rectangle; offsetX 300 maps to about 27.8 px.
            miniMapWidth = mDisplayWidth * miniMapLongSide / zoomWidth;
            miniMapOffsetX = miniMapLongSide * offsetX / zoomWidth;
            // 최대값 구해서 셋팅해놓기
            updateMaxRightMargin();

            param.width = (int) miniMapWidth;
            // Offsets past the limit are pinned to it with the offset's sign: 83 px becomes a
            // margin of -50. Smaller ones are truncated toward zero and negated, so 27.8 becomes
            // -27.
            if (Math.abs(miniMapOffsetX) > maxRightMargin) {
                param.rightMargin = (int) ((maxRightMargin * -1) * (Math.signum(miniMapOffsetX)));
            } else {
                param.rightMargin = ((int) miniMapOffsetX) * (-1);
            }

        } else {
            param.width = (int) miniMapLongSide;
            param.rightMargin = 0;
            param.leftMargin = 0;
        }

        // The vertical axis follows the same ratio and limit rules against the short side and
        // display height.
        if (zoomHeight > mDisplayHeight) {
            show = true;
            miniMapHeight = mDisplayHeight * miniMapShortSide / zoomHeight;
            miniMapOffsetY = miniMapShortSide * offsetY / zoomHeight;
            // 최대값 구해서 셋팅해놓기
            updateMaxBottomMargin();

            param.height = (int) miniMapHeight;
            if (Math.abs(miniMapOffsetY) > maxBottomMargin) {
                param.bottomMargin = (int) ((maxBottomMargin * -1) * (Math
                        .signum(miniMapOffsetY)));
            } else {
                param.bottomMargin = ((int) miniMapOffsetY) * (-1);
            }
        } else {
            param.height = (int) miniMapShortSide;
            param.bottomMargin = 0;
            param.topMargin = 0;
        }

        // Center gravity makes the margins shift the rectangle away from the frame's middle
        // instead of its top-left corner.
        param.gravity = Gravity.CENTER;
        miniMapLayout.setLayoutParams(param);
        showMiniMap2(show);
    }

    /**
     * 실제 mini map이 show, hide 되는 것이 동작하면서, full map 도 show, hide 된다.
     */
    public void showMiniMap2(boolean show) {
        AppLog.v("VideoZoomSkinControl", "showMiniMap() show : " + show);
        // Frame and rectangle are always shown or hidden as a pair.
        if (show) {
            fullMapLayout.setVisibility(View.VISIBLE);
            miniMapLayout.setVisibility(View.VISIBLE);
        } else {
            miniMapLayout.setVisibility(View.GONE);
            fullMapLayout.setVisibility(View.GONE);
        }
    }

    public void initMiniMapSize(int videoWidth, int videoHeight) {
        // Landscape or square-wider video uses the long dimension as width; anything else,
        // including square, takes the portrait pair.
        if (videoWidth > videoHeight) {
            miniMapLongSide = context.getResources().getDimensionPixelSize(
                    R.dimen.live_zoom_mini_map_default_long);
            miniMapShortSide = context.getResources().getDimensionPixelSize(
                    R.dimen.live_zoom_mini_map_default_short);
        } else {
            miniMapLongSide = context.getResources().getDimensionPixelSize(
                    R.dimen.live_zoom_mini_map_default_short);
            miniMapShortSide = context.getResources().getDimensionPixelSize(
                    R.dimen.live_zoom_mini_map_default_long);
        }

        // Resizing also hides the map, so it reappears only when a later updateMiniMap finds an
        // axis larger than the display.
        resizeMiniMap(miniMapLongSide, miniMapShortSide);
    }

    /**
     * zoom skin control 가 가질 display size 셋팅
     */
    public void setDisplaySize(int displayWidth, int displayHeight) {
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
    }

    /**
     * 미니 맵 전체 사이즈 결정
     */
    private void resizeMiniMap(float longSide, float shortSide) {
        // Only the outer frame is sized here; the inner rectangle is sized by updateMiniMap.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) fullMapLayout
                .getLayoutParams();
        param.width = (int) longSide;
        param.height = (int) shortSide;
        fullMapLayout.setLayoutParams(param);
        showMiniMap2(false);
    }

    public void hideMiniMap() {
        // Zeroes the rectangle's size and its right and bottom margins before hiding, so it holds
        // no stale size if it is shown before the next update.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) miniMapLayout
                .getLayoutParams();
        param.rightMargin = 0;
        param.bottomMargin = 0;
        param.width = 0;
        param.height = 0;
        miniMapLayout.setLayoutParams(param);
        showMiniMap2(false);
    }
}
