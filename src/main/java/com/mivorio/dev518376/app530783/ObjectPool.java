package com.mivorio.dev518376.app530783;

import java.util.Arrays;

/**
 * Holds reusable elements that subclasses create, release and allocate arrays for. ensureCapacity
 * sets the logical count and lays out storage, and getElement hands out the element for an index,
 * creating it lazily. When the array covers count, indexes map directly to slots. Otherwise slots
 * are shared as index modulo length, and positions records which index each slot serves, so that
 * an element is released before it serves a different index.
 */
public abstract class ObjectPool<E>
{
  private int blockSize;
  private int minSize;
  private E[] elements;
  /**
   * Index each slot currently serves, or -1 for none; null when slots are used without tracking.
   */
  private int[] positions;
  /**
   * Logical number of indexes, replaced on every ensureCapacity call.
   */
  private int count;
  
  protected ObjectPool(int blockSize, int minSize)
  {
    this.blockSize = blockSize;
    this.minSize = minSize;
  }
  
  protected abstract E createElement();
  
  public final void ensureCapacity(int capacity, int newCount)
  {
    if ((this.elements != null) && (capacity > this.elements.length))
    {
      // Rounds up to the next whole block past capacity: with blockSize 16, capacity 20 gives 2
      // blocks and 32 slots, while capacity 32 gives 48.
      int blocks = 1 + capacity / this.blockSize;
      int newLength = blocks * this.blockSize;
      if (this.positions != null)
      {
        if ((this.elements == null) || (this.elements.length < this.positions.length)) {
          throw new IllegalStateException("positions.length > elements.length");
        }
        E[] newElements = newArray(newLength);
        int[] newPositions = new int[newLength];
        Arrays.fill(newPositions, -1);
        // move each placed element to its slot in the larger arrays, release unplaced ones
        for (int m = 0; m < this.positions.length; m++)
        {
          int position = this.positions[m];
          if (position != -1)
          {
            // Slots are recomputed for the new length, so an element serving index 40 moves from
            // slot 8 of 32 to slot 40 of 48.
            int slot = position % newLength;
            newElements[slot] = this.elements[m];
            newPositions[slot] = position;
          }
          else
          {
            E element = this.elements[m];
            if (element != null) {
              releaseElement(element);
            }
          }
        }
        this.elements = newElements;
        this.positions = newPositions;
      }
      else if (this.elements != null)
      {
        E[] newElements = newArray(newLength);
        System.arraycopy(this.elements, 0, newElements, 0, this.elements.length);
        this.elements = newElements;
      }
    }
    // On first use the array is direct when newCount fits in max(capacity, minSize), e.g. capacity
    // 10, minSize 20 and newCount 15 give 15 untracked slots; otherwise a tracked array of at
    // least blockSize slots is made.
    if (this.elements == null) {
      if (newCount <= Math.max(capacity, this.minSize))
      {
        this.elements = newArray(Math.max(newCount, capacity));
        this.positions = null;
      }
      else
      {
        int length = Math.max(capacity, this.blockSize);
        this.elements = newArray(length);
        this.positions = new int[length];
        Arrays.fill(this.positions, -1);
      }
    }
    this.count = newCount;
  }
  
  protected abstract void releaseElement(E element);
  
  protected abstract E[] newArray(int length);
  
  public final E getElement(int index)
  {
    // Passing the current length never grows the array; this call only allocates storage the first
    // time, sized from blockSize and count.
    ensureCapacity(this.elements != null ? this.elements.length : this.blockSize, this.count);
    if (this.elements != null)
    {
      // Direct mode: index must be below the array length, and the element is created on first
      // request.
      if (this.elements.length >= this.count)
      {
        if (this.elements[index] == null) {
          this.elements[index] = createElement();
        }
        return this.elements[index];
      }
      else
      {
        // Shared mode: index 37 with 32 slots uses slot 5, and an element already there is
        // released and handed out again when it last served another index.
        int slot = index % this.elements.length;
        if (this.elements[slot] != null)
        {
          // Without positions the slot's previous index is unknown, so an existing element is
          // always released before reuse.
          if ((this.positions == null) || (this.positions[slot] != index)) {
            releaseElement(this.elements[slot]);
          }
        }
        else {
          this.elements[slot] = createElement();
        }
        if (this.positions != null) {
          this.positions[slot] = index;
        }
        return this.elements[slot];
      }
    }
    return null;
  }
}
