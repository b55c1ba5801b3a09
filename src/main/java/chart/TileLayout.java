/*
 * Splits a rectangle into equal tiles and walks through them. tileSize gives a tile's height and
 * width. TileIterator starts with the tile at the rectangle's top-left corner and offsets each
 * later tile from the one before, following the layout's order, until n tiles are produced.
 */
package chart;

import android.graphics.RectF;

import java.util.Iterator;

import support.Orientation;

public final class TileLayout extends GridModel
{
    // Dimension 1 yields the full height, dimension 2 the width shared among n2 tiles.
    public final float tileSize(final RectF rectF, final int n, final int n2) {
        // An n of 0 throws a NullPointerException, and any dimension other than 1 or 2 gives 0.
        // For a 300 by 100 rectangle and three tiles, dimension 1 gives 100 and dimension 2 gives
        // 100.
        if (n == 0) {
            throw null;
        }
        final int index = n - 1;
        int divisor = 1;
        float size;
        if (index != 0) {
            size = index != 1 ? 0.0f : rectF.width();
            divisor = 0;
        }
        else {
            size = rectF.height();
        }
        return size / (divisor != 0 ? (float)divisor : n2);
    }
    
    public final class TileIterator implements Iterator
    {
        /**
         * Turns false once next fails, and after that hasNext stays false.
         */
        public boolean valid;
        public int column;
        public int row;
        public int produced;
        public final RectF bounds;
        public final int direction;
        public final int total;
        public RectF current;
        
        public TileIterator(final RectF rectF, final int n) {
            this.valid = true;
            this.column = 0;
            this.row = 0;
            this.produced = 0;
            this.bounds = rectF;
            this.direction = TileLayout.this.order;
            // Adds 0.5 and truncates, which leaves any non-negative n unchanged.
            this.total = new Float((float)n / 1 + 0.5).intValue() * 1;
            final RectF first = new RectF();
            first.left = rectF.left;
            first.top = rectF.top;
            // The first tile spans the full height and a 1/n share of the width.
            first.bottom = rectF.top + TileLayout.this.tileSize(rectF, 1, n);
            first.right = rectF.left + TileLayout.this.tileSize(rectF, 2, n);
            this.current = first;
        }
        
        @Override
        public boolean hasNext() {
            return this.valid && this.produced < this.total;
        }
        
        @Override
        public Object next() {
            if (this.hasNext()) {
                RectF rectF;
                // The first call returns the prepared first tile without moving it.
                if (this.produced == 0) {
                    ++this.produced;
                    rectF = this.current;
                }
                else {
                    final RectF current = new RectF(this.current);
                    // Each later tile is a copy of the previous one moved with offsetTo, so its
                    // size never changes. For order ordinal 0 it moves one tile right; with
                    // 100-wide tiles the left edges go 0, 100, 200.
                    final int ordinal = Orientation.ordinalOf(this.direction);
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            this.valid = false;
                            throw new IllegalArgumentException();
                        }
                        // A negative row moves the tile below the previous one. Otherwise the tile
                        // starts a new column at the top edge of bounds.
                        if (this.row < 0) {
                            current.offsetTo(this.current.left, this.current.bottom);
                            ++this.row;
                        }
                        else {
                            current.offsetTo(this.current.right, this.bounds.top);
                            this.row = 0;
                            ++this.column;
                        }
                    }
                    else {
                        current.offsetTo(this.current.right, this.current.top);
                        ++this.column;
                    }
                    ++this.produced;
                    this.current = current;
                    rectF = current;
                }
                return rectF;
            }
            // Asking for a tile past total marks the iterator invalid before it throws.
            this.valid = false;
            throw new IndexOutOfBoundsException();
        }
        
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
