/*
 * Mutable float width and height pair that defaults to 1x1. equalsSize compares exactly with ==,
 * and toString gives "2.0x3.0" for 2 by 3.
 */
package unnamed;

public class Size
{
	public float width;

	public float height;

	public Size(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public Size()
	{
		this(1, 1);
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	public String toString()
	{
		return getWidth() + "x" + getHeight();
	}

	public boolean equalsSize(float width, float height)
	{
		return this.width == width && this.height == height;
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}
}
