/*
 * Chains binary functions into one: evaluate runs the added functions from the last added to the
 * first, feeding each result back in as the left argument while the right argument stays fixed.
 */
package org.seasar.tuigwaa.functor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 二項演算の合成を表すクラス
 **/
public class CompositeBinaryFunction implements Serializable,BinaryFunction {
	private static final long serialVersionUID = 1L;

	private List<BinaryFunction> list = new ArrayList<BinaryFunction>();

	public CompositeBinaryFunction(){
	}

	public CompositeBinaryFunction(BinaryFunction f){
		of(f);
	}

	public CompositeBinaryFunction(BinaryFunction f, BinaryFunction g){
		of(f).of(g);
	}
	public CompositeBinaryFunction of(BinaryFunction f){
			list.add(f);
			return this;
	}
	
	/**
	 * 合成した関数を計算する。
	 **/
	public Object evaluate(Object left,Object right){
		// Reverse walk: after of(f).of(g), evaluate(l, r) returns f(g(l, r), r); null entries are
		// skipped, and with no functions the left value comes back unchanged.
		for(ListIterator<BinaryFunction> iter = list.listIterator(list.size());
				iter.hasPrevious();){
			BinaryFunction function = iter.previous();
			if(function == null){
				continue;
			}
			left = function.evaluate(left,right);
		}
		return left;
	}
}
