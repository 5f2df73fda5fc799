/*
 * Holds a layout anchor: an adapter position, a pixel coordinate and the layoutFromEnd and valid
 * flags. The kind value, fixed by which constructor ran, selects reset and toString behaviour. In
 * the assign methods, helper is used as an OrientationHelper to measure views. In kind 1, helper
 * is a byte buffer and coordinate is its fill count, so appendBytes grows and fills that buffer.
 */
package app.player.core;

import app.layout.OrientationHelper;
import app.worker.AppLogger;

import android.view.View;

import java.util.Arrays;

public final class AnchorInfo {
  public final int kind;
  public Object helper;
  public int position;
  public int coordinate;
  public boolean layoutFromEnd;
  public boolean valid;

  public AnchorInfo(RecyclerLayout helper) {
    kind = 0;
    this.helper = helper;
  }

  /**
   * Copies bytes only while layoutFromEnd is set. When the buffer is too small it grows to twice
   * the needed size: length 131, fill 130 and five new bytes give 270.
   */
  public void appendBytes(byte[] bytes, int start, int end) {
    if (!layoutFromEnd) {
      return;
    }
    int count = end - start;
    byte[] buffer = (byte[]) helper;
    int length = buffer.length;
    int size = coordinate;
    if (length < size + count) {
      helper =
          Arrays.copyOf(
              buffer,
              (size + count) * 2);
    }
    System.arraycopy(
        bytes,
        start,
        (byte[]) helper,
        coordinate,
        count);
    coordinate += count;
  }

  public void assignEndCoordinate() {
    coordinate =
        layoutFromEnd
            ? ((OrientationHelper) helper)
                .getEndAfterPadding()
            : ((OrientationHelper) helper)
                .getStartAfterPadding();
  }

  /**
   * From the end, the anchor is the view's decorated end plus the change in total space since
   * lastTotalSpace, with the change taken as 0 when lastTotalSpace is Integer.MIN_VALUE.
   */
  public void assignFromView(View view, int position) {
    if (layoutFromEnd) {
      int viewEnd =
          ((OrientationHelper) helper)
              .getDecoratedEnd(view);
      OrientationHelper orientationHelper =
          (OrientationHelper)
              helper;
      int space;
      if (Integer.MIN_VALUE
          == orientationHelper
              .lastTotalSpace) {
        space = 0;
      } else {
        space =
            orientationHelper
                    .getTotalSpace()
                - orientationHelper
                    .lastTotalSpace;
      }
      coordinate = viewEnd + space;
    } else {
      coordinate =
          ((OrientationHelper) helper)
              .getDecoratedStart(view);
    }
    this.position = position;
  }

  /**
   * If the total space has not shrunk, this behaves exactly like assignFromView. Otherwise it
   * pulls the coordinate back so the view stays within the padded area.
   */
  public void assignFromViewWithLimit(View view, int position) {
    OrientationHelper orientationHelper =
        (OrientationHelper) helper;
    int space;
    if (Integer.MIN_VALUE
        == orientationHelper
            .lastTotalSpace) {
      space = 0;
    } else {
      space =
          orientationHelper
                  .getTotalSpace()
              - orientationHelper.lastTotalSpace;
    }
    if (space >= 0) {
      assignFromView(view, position);
      return;
    }
    this.position = position;
    if (layoutFromEnd) {
      // Example: end padding 1000, space -100 and view end 950 give gap 150 and coordinate 850. A
      // 900-tall view whose start is 50 and start padding 0 gives offset -50, so the coordinate
      // becomes 900.
      int gap =
          ((OrientationHelper) helper)
                  .getEndAfterPadding()
              - space
              - ((OrientationHelper) helper)
                  .getDecoratedEnd(view);
      coordinate =
          ((OrientationHelper) helper)
                  .getEndAfterPadding()
              - gap;
      if (gap > 0) {
        int size =
            ((OrientationHelper) helper)
                .getDecoratedMeasurement(view);
        int start = coordinate - size;
        int startPadding =
            ((OrientationHelper) helper)
                .getStartAfterPadding();
        int offset =
            start
                - (startPadding
                    + Math.min(
                        ((OrientationHelper)
                                    helper)
                                .getDecoratedStart(
                                    view)
                            - startPadding,
                        0));
        if (offset < 0) {
          coordinate += Math.min(
              gap,
              -offset);
        }
      }
    } else {
      int viewStart = ((OrientationHelper) helper)
          .getDecoratedStart(view);
      int gap = viewStart
          - ((OrientationHelper) helper)
              .getStartAfterPadding();
      coordinate = viewStart;
      if (gap > 0) {
        int end = viewStart
            + ((OrientationHelper) helper)
                .getDecoratedMeasurement(view);
        int offset = ((OrientationHelper) helper)
                .getEndAfterPadding()
            - space
            - ((OrientationHelper) helper)
                .getDecoratedEnd(view);
        // limit is negative when the view's end would pass the padded end; the coordinate then
        // moves back by the smaller of that overshoot and the gap.
        int limit =
            ((OrientationHelper) helper)
                    .getEndAfterPadding()
                - Math.min(0, offset)
                - end;
        if (limit < 0) {
          coordinate -= Math.min(gap, -limit);
        }
      }
    }
  }

  /**
   * Applies dy only to an anchor still laid out from the end; it then switches the anchor to
   * from-start, marks it valid and returns true.
   */
  public boolean applyScrollOffset(int dy) {
    if (!layoutFromEnd) {
      return false;
    }
    coordinate -= dy;
    layoutFromEnd = false;
    valid = true;
    return true;
  }

  public void accumulate(int dy) {
    // The or-assignment keeps the flag set once any positive dy has been seen; later negative
    // values do not clear it.
    layoutFromEnd |= dy > 0;
    position += dy;
  }

  public void reset() {
    switch (kind) {
      // Kind 1 keeps its position and byte count and clears only the flags.
      case 1:
        layoutFromEnd = false;
        valid = false;
        return;
      default:
        position = -1;
        coordinate = Integer.MIN_VALUE;
        layoutFromEnd = false;
        valid = false;
        return;
    }
  }

  public void assignFromPosition(int position) {
    boolean fromEnd = layoutFromEnd;
    // The flag must be clear on entry; it is then set only when the argument equals the stored
    // position.
    AppLogger.checkState(
        !fromEnd);
    layoutFromEnd =
        position == this.position;
    if (layoutFromEnd) {
      coordinate = 3;
      valid = false;
    }
  }

  @Override
  public String toString() {
    switch (kind) {
      case 2:
        return "AnchorInfo{mPosition=" + position + ", mCoordinate=" + coordinate + ", mLayoutFromEnd=" + layoutFromEnd + ", mValid=" + valid + "}";
      default:
        return super.toString();
    }
  }

  public AnchorInfo() {
    kind = 2;
    reset();
  }

  public AnchorInfo(int position) {
    kind = 1;
    this.position = position;
    byte[] bytes = new byte[131];
    helper = bytes;
    bytes[2] = 1;
  }
}
