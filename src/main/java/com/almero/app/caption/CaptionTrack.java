package com.almero.app.caption;

import com.almero.app.feature.FeatureFlags;
import com.almero.app.parser.BaseParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Holds the captions of one source. With keepFiltered, lookups use filteredArray, which holds
 * merged lines with end times; otherwise they scan indexedEntries by start time.
 */
public class CaptionTrack {
	private String   sourceKey    = null;
	private Vector   entries      = null;         // 원본 caption이 저장됨.
	/**
	 * Time-ordered snapshot of entries, replaced on each buildBlockIndex.
	 */
	private CaptionEntry[] indexedEntries = null;
	private boolean  keepFiltered = false;
	private Vector   filteredEntries = null;      // sorting 및 filtering 된 caption이 저장됨.
	private CaptionEntry [] filteredArray = null; // Vector 형식을 배열로 변환
	private String charset = "ISO-8859-1";
	private boolean filterReady = false; // sorting 및 filtering 여부
	
	/**
	 * Search window plus last hit, kept between calls so rising playback times resume from the
	 * previous index.
	 */
	private BlockState blockState; // 실시간으로 변경!
	
	class BlockState {
		private int m_nBlockStartTime; // current block start time ms
		private int m_nBlockEndTime; // current block end time ms
		private int m_startIdx;
		private int m_endIdx;
		private int m_nRequestedTime;
		private int m_nLastTime;
		private int m_nFoundTime;
		private int m_nFoundIdx1;
		private int m_nFoundIdx2;
		private int m_nCount;
		private Hashtable blockMap = null;
		
		@Override
		public String toString() {
			return String.format("m_nBlockStartTime[%d],m_nBlockEndTime[%d], m_nFoundTime[%d], m_nFoundIdx1[%d]"
					, this.m_nBlockStartTime
					, this.m_nBlockEndTime
					, this.m_nFoundTime
					, this.m_nFoundIdx1
					);
		}
	}
	private synchronized BlockState getBlockState(){ return this.blockState; } // Block 정보 관리 클래스
	private synchronized CaptionEntry[] getIndexedEntries(){ return this.indexedEntries; } // 데이터 저장 Vector를 시간 오름차순으로 변환한것
	private void setIndexedEntries(CaptionEntry[] indexedEntries){ this.indexedEntries = indexedEntries; }
	
	public synchronized CaptionEntry[] getFilteredArray(){ return this.filteredArray; } // 데이터 저장 Vector를 정렬/필터링/시간 오름차순으로 변환한것
	public synchronized Vector getFilteredEntries(){ return this.filteredEntries; }
	public int getLastTime(){ return getBlockState().m_nLastTime; } // 마지막 caption 시작 시간
	public int getCount(){ return getBlockState().m_nCount; }
	public Vector getEntries(){ return this.entries; } // 원본 데이터 저장 Vector
	/**
	 * The constructor always allocates entries. Adding re-sorts, reindexes and rebuilds the
	 * filtered list and block state.
	 */
	public void addEntries(Vector entries){ 
		if(entries != null){
			this.entries.addAll(entries);
			sortByTime();
		}
	}

	/**
	 * Block의 정보 수정시 사용 
	 */
	private void updateBlockInfo()
	{
	    
        BlockState blockState = getBlockState();
        blockState.m_startIdx = 0;
        
	    if(FeatureFlags.isBlockIndexEnabled()) {
	        if(blockState.blockMap!= null) {
	            
	            // Blocks are 300000 ms wide; e.g. requested 640000 gives block 2, covering
	            // 600000..899999.
	            int nowBlockNum  = (blockState.m_nRequestedTime / 300000);
	            int nowBlockTim = nowBlockNum * 300000;
	            int nxtBlockTim = nowBlockTim + 300000;
	            
	            // 현재 block start time & block endtime 설정
	            blockState.m_nBlockStartTime = nowBlockTim;
	            blockState.m_nBlockEndTime = nxtBlockTim -1;
	            
	            if(blockState.blockMap.size() <= 1) {
	                // With at most one mapped block, the window covers every entry.
	                blockState.m_endIdx = blockState.m_nCount -1;                
	            } else {
	                
	                // 다음 block의 시작 시간으로 index를 찾아 존재하면, 
	                Integer key = nxtBlockTim;
	                Integer block = (Integer)blockState.blockMap.get(key);
	                if(block != null) {
	                    // A stored 0 gives no usable boundary, so the window runs to the last
	                    // entry.
	                    if(block == 0) {
	                        blockState.m_endIdx = blockState.m_nCount -1;
	                    } else {
	                        // 일단 index를 찾았으면 그 값에서 -1 해서 순서로 해서 이회차에 대한 index을 찾아내야 함. 
	                        int c = (block- 1);
	                        // In the raw list, the first index of the next block minus one ends this
	                        // block; e.g. next block starts at 42, so m_endIdx is 41.
	                        blockState.m_endIdx = (FeatureFlags.isSortedModeEnabled() && this.keepFiltered && this.filterReady) ? blockState.m_nCount -1 : c;                    
	                    }
	                } else {
	                    blockState.m_endIdx = blockState.m_nCount -1;
	                }                
	            }
	        }
	    } else {
	        // Without block index, the window is the whole list and the cached hit is reset, so
	        // the next search starts at 0.
	        blockState.m_startIdx = 0;
	        blockState.m_endIdx = blockState.m_nCount -1;
	        
	        blockState.m_nBlockStartTime = 0;
	        blockState.m_nBlockEndTime = blockState.m_nLastTime;
	
	        blockState.m_nFoundTime = 0;
	        blockState.m_nFoundIdx1 = 0;
	        blockState.m_nFoundIdx2 = 0;
	        
	    }
	} 
	
	/**
	 * caption Data를 시간 순으로 저장하기 위해 정렬
	 */
	public void sortByTime() {
	    long run = System.currentTimeMillis();
	    
	    int to = this.entries.size();
        // Sorting the subList view sorts entries in place; afterwards index equals position in
        // time order.
        List list = entries.subList(0, to);            
        Collections.sort(list);
        for (int i = 0; i < to; i++)
        {
            CaptionEntry element = (CaptionEntry) list.get(i);
            element.setIndex(i);
            list.set(i, element);
        }
        this.entries = new Vector(list);
        
        // 시간 순으로 정렬 된 caption list 에 대한 색인 부여
        buildBlockIndex();
        
        // 해당 mode에서는 재생시 index parsing 과 별개로 pre-filtering 된 list를 이용
	    if(FeatureFlags.isSortedModeEnabled() && this.keepFiltered) {
	        // False when any filtered add failed; getCaptionText then falls back to the
	        // indexedEntries path.
	        this.filterReady = buildFilteredList();                
	        BlockState blockState = getBlockState();
	        // When the build succeeds, overrides the raw count set by buildBlockIndex.
	        // findEntryContaining bounds its scan of filteredArray by this.
	        if (this.filterReady) {
	            blockState.m_nCount = this.filteredEntries.size();
	            blockState.m_endIdx = blockState.m_nCount -1;
	        }
	    } else {
	        // With no filtered list, lookups read indexedEntries directly, so the track counts as
	        // ready.
	        this.filterReady = true;
	    }

	    // Block정보 수정
	    updateBlockInfo();
	    
	    // 수행 시간 check
	    System.out.println(" sortByTime Process Time --> "+(System.currentTimeMillis() - run ));
	}
	
	// filtered entry add
	private boolean addFilteredEntry(int startTime, int endTime, String texts, String language) {
		
		boolean success = false;
		
		CaptionEntry captionElement = new CaptionEntry(startTime, endTime, texts, language);
		if(this.filteredEntries != null) {
			int cursor1= filteredEntries.size();

			// Index is the position within the filtered list, not within entries.
			captionElement.setIndex(cursor1);
			// ISO-8859-1 maps chars 0-255 back to the same bytes, so getBytes recovers the raw
			// bytes, which are then decoded with the charset BaseParser names for sourceKey.
			if(this.charset != null && this.charset.equalsIgnoreCase("ISO-8859-1")) {
				String encodingCharsetText = BaseParser.charsetForLanguage(this.sourceKey);
				try {
					byte[] nonUnicodeArray = captionElement.getText().getBytes("ISO-8859-1");
					captionElement.setText(new String(nonUnicodeArray, encodingCharsetText));				
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// An unknown charset name aborts this add and, through the caller, the whole
					// filtered build.
					return success;
				}
			}
			this.filteredEntries.add(captionElement);
			success = true;
		}
		
		return success;
	}
	/**
	 * Merges raw entries into display lines. Entries sharing a start time join with newlines, and
	 * an &nbsp; entry closes the open line at its own start. Any other new start closes it at the
	 * previous entry's end. Returns true only when an add inside the loop succeeded and none
	 * failed.
	 */
	private boolean buildFilteredList() {
		CaptionEntry capEnt = null;
		CaptionEntry preCapEnt = null; 

		int listSize = entries.size();
		StringBuffer sbTemp = new StringBuffer("");
		int tempStartTime = -1;

		boolean success = false;

		if(this.filteredEntries != null) { // vector
			if (filteredEntries != null){ // vector
				filteredEntries.clear();

				int ii;
				for (ii = 0; ii < listSize ; ii++){

					if(ii > 0) preCapEnt = capEnt; 
					capEnt = (CaptionEntry)entries.get(ii);

					if (capEnt == null || capEnt.getText() == null) continue;

					// A blank entry only closes the open line and never starts one.
					if (capEnt.getText().equalsIgnoreCase("&nbsp;")){
						if (tempStartTime >= 0){
							if (capEnt.getStartTime() >= tempStartTime){ // 한줄 저장 Condition Check 
								if (sbTemp.length() > 0){ // 저장할 한줄 checked
									success = addFilteredEntry(tempStartTime, capEnt.getStartTime(), sbTemp.toString(), capEnt.getLanguage());
									if (!success){ 
										break;
									}
									sbTemp.delete(0, sbTemp.length());
									tempStartTime = -1;
								}
							}
						}
					} else if (tempStartTime == -1 && sbTemp.length() == 0 ){
						// 처음인지 checked
						tempStartTime = capEnt.getStartTime();
						sbTemp.append(capEnt.getText());
					} else if (tempStartTime == capEnt.getStartTime()){
						sbTemp.append("\n").append(capEnt.getText());		
					}else {
						// 무조건 하나의 line을 저장하고 시작함.
						// 이전 caption의 endTime 이 없으면 capEnt.getStartTime() -1 
						int endTime = capEnt.getStartTime() -1; 
						// E.g. open line at 1000 and next start 4000: a previous end of 3000 gives
						// 1000..3000, and a missing end gives 1000..3999.
						if(preCapEnt != null && preCapEnt.getEndTime() > 0) {
							endTime = preCapEnt.getEndTime();
						}
						sbTemp.trimToSize();
						success = addFilteredEntry(tempStartTime, endTime, sbTemp.toString(), capEnt.getLanguage());
						if (!success) break;

						sbTemp.delete(0, sbTemp.length());
						tempStartTime = capEnt.getStartTime();
						sbTemp.append(capEnt.getText());
					}
				}

				// The trailing line ends at the last entry's end time, or at its own start when
				// that end is missing.
				if (sbTemp.length() > 0 && ii >= listSize){
					if(capEnt != null) {

						int endTime = tempStartTime;
						if(capEnt.getEndTime() > 0) {
							endTime = capEnt.getEndTime();
						}

						addFilteredEntry(tempStartTime, endTime , sbTemp.toString(), capEnt.getLanguage());
					}
				}

				if(success){
					// filteredArray is replaced only on success with at least one line; otherwise
					// the previous array stays.
					filteredEntries.trimToSize();
					int itemCount = filteredEntries.size();
					if (itemCount > 0){
						filteredArray = new CaptionEntry[itemCount];
						filteredEntries.toArray(filteredArray);
					}
				}

				return success;
			}
		}
		
		return false;
	}
	
    /**
     * 시간 순으로 정렬된 caption list로 block index 생성
     */
	public void buildBlockIndex() {
		// Copies entries into indexedEntries. With block index on, it maps each 300000 ms block
		// start to the index of the first entry in that block.
		synchronized(this) {
			
			if(this.entries != null) {
				
				BlockState blockState = getBlockState();
				CaptionEntry [] idxCEArr = getIndexedEntries();
				
				blockState.m_nCount = this.entries.size();
				// An empty list returns before indexedEntries, m_nLastTime and the window are
				// updated, so earlier values remain.
				if(blockState.m_nCount == 0) return; // Block 생성 시 사용하지 않음 
				
				idxCEArr = new CaptionEntry[blockState.m_nCount ];
				this.entries.toArray(idxCEArr);
				this.setIndexedEntries(idxCEArr);
				
				
				if(FeatureFlags.isBlockIndexEnabled()) {
				    if(blockState.blockMap!= null) {
				        blockState.blockMap.clear(); // caption parsing 해서 등록 된것은 clear 
				    }
				    
				    if(blockState.blockMap == null) return;
				    
				    // 현재 block에 대한 block number & block time 설정
				    int __nowBlockNum  = (blockState.m_nRequestedTime / 300000);
				    int __nowBlockTim = __nowBlockNum * 300000;                
				    // The requested block and the first entry's block both map to index 0.
				    blockState.blockMap.put(__nowBlockTim, 0);
				                
				    
				    // 시작 blockTime 과 block 번호 등록
				    int checkSTm =0;
				    checkSTm = (idxCEArr[0].getStartTime() / 300000);
				    checkSTm = (checkSTm * 300000);
				    blockState.blockMap.put(checkSTm, 0);
				    
				    // block 시간 정보 
				    int temBlokSTime =checkSTm + 300000;
				    // The second boundary catches gaps; e.g. first entry at 100000 gives limits
				    // 300000 and 600000, so an entry at 1000000 is keyed under block 900000.
				    int temBlokETime =temBlokSTime + 300000; // 다음 다음 block을 판별
				    
				    int pp = 0;
				    int ss = idxCEArr.length;
				    while(pp < ss){
				        
				        CaptionEntry element = idxCEArr[pp];
				        
				        if(element.getStartTime() >= temBlokSTime) {
				            
				            if(element.getStartTime() >= temBlokETime){
				                
				                // 다음블럭으로 skip이 일어날 수 있음. 
				                checkSTm = (element.getStartTime() / 300000);
									 checkSTm = (checkSTm * 300000);
				                temBlokSTime = checkSTm;
				            }
				            // index 저장
				            blockState.blockMap.put(temBlokSTime, element.getIndex());
				            
				            // 다음 block에 대한 정보
				            temBlokSTime = (temBlokSTime + 300000);
				            temBlokETime = (temBlokSTime + 300000);
				        }
				        pp+= 1;
				    }
				}
				
				// block정보에 대한 last time 설정
				if(blockState.m_nCount > 0 && idxCEArr.length > 0) {   
				    // m_nLastTime is the latest start among raw entries, even in filtered mode.
				    blockState.m_nLastTime = idxCEArr[blockState.m_nCount -1].getStartTime();
				}
				
				// Block정보 수정
				updateBlockInfo();
			}
		}
	}

	/**
	 * time 이전에 시작하는 caption 중 시작 시간이 가장 늦은 index 검색.
	 * 같은 시작 시간을 가진 index 범위를 m_nFoundIdx1 ~ m_nFoundIdx2 로 저장.
	 */
	private int searchForward(BlockState blockState, int time)
	{
		// Inclusive scan of m_startIdx..m_endIdx that returns the first index of the latest start
		// at or before time. m_nFoundIdx1..2 span that start group; e.g. starts [0,5,5,9] at time
		// 7 give 1, with group 1..2.
		int length = blockState.m_endIdx;
		int found = -1, firstfound = -1;
		int idx = blockState.m_startIdx, nTime;

		// Resumes from the last hit only when time did not go back; a cached time of 0 never
		// resumes.
		if (blockState.m_nFoundTime>0 && time >= blockState.m_nFoundTime){
			idx = blockState.m_nFoundIdx1; // 재생시간이 계속 증가하는경우 (1차로 찾은 time 보다 큼)
			if (idx >= length){
				idx = length;
			}
		}
		
		CaptionEntry [] idxCEArr = getIndexedEntries();
		for (; idx <= length; idx++)
		{
			nTime = idxCEArr[idx].getStartTime();
			if (nTime > time)
				break;
			if (firstfound == -1 || nTime > firstfound){
				firstfound = nTime;
				found = idx;
			}
		}

		if (found >= 0){
			blockState.m_nFoundTime = firstfound;
			blockState.m_nFoundIdx1 = found; 
			blockState.m_nFoundIdx2 = found;
			for (idx = found + 1; idx <= length; idx++)
			{
				nTime = idxCEArr[idx].getStartTime();
				if (nTime > firstfound){
					blockState.m_nFoundIdx2 = idx - 1;
					break;
				}
			}
			// No larger start before m_endIdx means the group runs to the window end.
			if (idx > length && blockState.m_nFoundIdx1 == blockState.m_nFoundIdx2){
				blockState.m_nFoundIdx2 = length;
			}
		}
		return found;
	}
	
	/**
	 * 특정 시간에 caption list에서 해당되는 caption index 검색
	 */
	private int findEntryContaining(BlockState blockState, int time) {
		// Returns the filtered line whose start..end contains time, or -1. Relies on m_endIdx
		// counting filtered entries.
		int length = blockState.m_endIdx;
		int idx = 0;
		
		// 최근 검색한 시간을 기준으로 startIdx 변경 
		if(blockState.m_nFoundTime > 0 && time >= blockState.m_nFoundTime){
			idx = blockState.m_nFoundIdx1 ;
			if(idx < 0) idx = 0;		
			if (idx >= length){
				idx = length;
			}
		}

		int found = -1;
		int nStartTime = -1;
		int nEndTime   = -1;
		
		CaptionEntry [] filteredArray = getFilteredArray();
		for (found = idx; found <= length ; found++)
		{
			
			// 순차적으로 검사하다가 time에서 찾지 못하면 오름차순으로 정렬
			// 해 놓았으므로 종료 가능
			nStartTime = filteredArray[found].getStartTime();
			nEndTime   = filteredArray[found].getEndTime();
			
			if(nStartTime <= time && time <= nEndTime) { // 재생 시간이 caption의 재생 시간 범위안에 있으면
				blockState.m_nFoundTime = nStartTime;
				blockState.m_nFoundIdx1 = found;
				break;
			}
			
			// The array is ordered by start time, so no later line can match.
			if(time < nStartTime){
				return -1; // 순차 검색중 찾지 못했음
			}
		}
		if (found > length) {
			found = -1;
		}
		
		// maybe abnormal case
		if(idx > 0 && found == -1) {
			for (found = 0; found <= length ; found++)
			{
				// 순차적으로 검사하다가 time에서 찾지 못해도 해당되는 index를 return
				// 해당 return 은 잘못된 case 이지만 이런경우도 재생이 되도록 처리
				nStartTime = filteredArray[found].getStartTime();
				nEndTime   = filteredArray[found].getEndTime();
				if(nStartTime <= time && time <= nEndTime) { // 재생 시간이 caption의 재생 시간 범위안에 있으면
					blockState.m_nFoundTime = nStartTime;
					blockState.m_nFoundIdx1 = found;
					
					return found;
				}
				
				if(time < nStartTime){
					return -1; // 순차 검색중 찾지 못했음
				}
			}
			found = -1;
		}		
		return found;
		
	}	

	/**
	 * filteredArray를 참조하여 결과값 생성
	 */
	private CaptionResult buildResult(int time){
		// Returns null when no filtered line covers time, e.g. in a gap between lines.
		CaptionResult result = null;
		BlockState _state    = getBlockState();

		// filtered list에서의 caption 에 대한 index 검색 
		CaptionEntry [] cArr = getFilteredArray();
		
		// 시간이 중복되면 아래 함수에서 return 하지 않으므로
		// 재생하려는 시간의 caption이 cArr상에서 여러개 검색 될 수 있음.
		int foundedIdx = findEntryContaining(_state, time);
		if(foundedIdx >= 0){
			CaptionEntry capEnt = cArr[foundedIdx];
			String texts[] = new String[]{capEnt.getText()};
			result = new CaptionResult(capEnt.getIndex(), capEnt.getStartTime(), capEnt.getEndTime(), texts, capEnt.getLanguage(), "UTF-16LE");				
		}		
		return result;
	}
	
	public CaptionResult getCaptionText(int time)
	{
		// In sorted mode with a ready filtered list, buildResult answers. Otherwise indexedEntries
		// is scanned, and null means nothing starts at or before time.
		synchronized(this) {
			CaptionResult result = null;
			Vector results;
			int s, t,ret_i = -1;
	
			if(FeatureFlags.isSortedModeEnabled()) {
	            if (this.keepFiltered && this.filterReady){
	                return buildResult(time);
	            }
	        }
			
			BlockState blockState = getBlockState();
			CaptionEntry [] idxCEArr = getIndexedEntries();
			
	        if(FeatureFlags.isBlockIndexEnabled()) {
	            if(blockState.blockMap== null) return null;
	        }
			
			if(idxCEArr == null) return null;
	        if(idxCEArr.length < 1) return null;
			
			int _count1 = 0;
			// At or after the last start, the entries sharing the last start are used without searching.
			if (time < blockState.m_nLastTime) // m_nLastTime 과 비교하여 time 이 작은지 check
			{
			  // Time inside the cached window is searched without recomputing its bounds.
			  if (blockState.m_nBlockStartTime <= time && time <= blockState.m_nBlockEndTime) {
			    s = searchForward(blockState, time); // 현재 blocMap 검색
			  }
			  else {
			    blockState.m_startIdx = 0;
			    blockState.m_endIdx = 0;
			    if (FeatureFlags.isBlockIndexEnabled())
			    {
			      int newBlockTime = (time / 300000) * 300000;
			      System.out.println("New Block BaseTime :" + newBlockTime);
			      Integer key = newBlockTime;

			      Integer indexo = (Integer)blockState.blockMap.get(key);
			      if (indexo != null) {
			        blockState.m_startIdx = indexo.intValue();
			        if (blockState.m_startIdx > 0) {
			          blockState.m_startIdx -= 1;
			          while (blockState.m_startIdx > 0 && idxCEArr[blockState.m_startIdx - 1].getStartTime() == idxCEArr[blockState.m_startIdx].getStartTime())
			            blockState.m_startIdx -= 1;
			        }
			        // The block holding the last start runs the window to the last entry.
			        if (blockState.m_nLastTime < newBlockTime + 300000)
			          blockState.m_endIdx = (blockState.m_nCount - 1);
			        else if (blockState.blockMap.get(key = Integer.valueOf(newBlockTime + 300000)) != null) {
			          try {
			            int keye = newBlockTime + 300000;
			            blockState.m_endIdx = ((Integer)blockState.blockMap.get(Integer.valueOf(keye))).intValue();

			            // The first index of the next block minus one ends the current window.
			            blockState.m_endIdx -= 1;
			            if (blockState.m_endIdx < 0) blockState.m_endIdx = (blockState.m_nCount - 1);
			          } catch (NullPointerException ne) {
			            blockState.m_endIdx = (blockState.m_nCount - 1);
			            System.out.println(" NullPointerException  " + ne.toString());
			          }
			        }
			        else {
			          blockState.m_endIdx = (blockState.m_nCount - 1);
			        }
			      }

			      // A block missing from the map skips the search and gives no result.
			      if (indexo != null && blockState.m_endIdx >= blockState.m_startIdx) 
			      {
			        blockState.m_nBlockStartTime = newBlockTime;
			        
			        blockState.m_nBlockEndTime = (newBlockTime + 300000 - 1);
			        s = searchForward(blockState,time);
			      } else {
			        s = -1;
			      }

			    }
			    else
			    {
			      blockState.m_endIdx = (blockState.m_nCount - 1);

			      blockState.m_nBlockStartTime = 0;
			      blockState.m_nBlockEndTime = blockState.m_nLastTime;
			      if (blockState.m_endIdx > 0)
			      {
			        s = searchForward(blockState, time);
			      }
			      else
			      {
			        s = -1;
			      }
			    }
			  }

			}
			else if (!this.filterReady)
			{
			  System.out.println("getCaptionText :: CaptionList Data is Not Sorted");
			  ret_i = -1;
			  s = -1;
			} else {
			  s = _count1 = blockState.m_nCount - 1;
			  while (s > 0 && idxCEArr[s - 1].getStartTime() == idxCEArr[_count1].getStartTime()) s--;
			  blockState.m_nFoundIdx1 = s;
			  blockState.m_nFoundIdx2 = _count1;
			}

			if (s < 0) ret_i = -1; else {
			  ret_i = s;
			}
			s = ret_i;

			if (s >= 0)
			{
			  results = new Vector(4);
			  // Collects every text that shares the found start time. The result takes the index
			  // and times of the last one.
			  CaptionEntry e = idxCEArr[blockState.m_nFoundIdx1];
			  results.add(e.getText());

			  for (t = blockState.m_nFoundIdx1 + 1; t <= blockState.m_nFoundIdx2; t++) {
			    e = idxCEArr[t];
			    results.add(e.getText());
			  }
			  results.trimToSize();

			     String[] texts = new String[results.size()];
			     results.toArray(texts);
			     result = new CaptionResult(e.getIndex(), e.getStartTime(), e.getEndTime(), texts, e.getLanguage(), this.charset);
			   }
			return result;
		}
	}

	public CaptionTrack(String source, String charset, int nBlksTime, boolean pFilt) {
		
		// Room for 6000 entries is reserved up front.
		this.entries      = new Vector(6000); // 원본 caption list 를 저장하는 vector
		if(FeatureFlags.isSortedModeEnabled()) {
	        // pFilt counts only in sorted mode; without it no filtered list exists.
	        this.keepFiltered = pFilt;
	        
	        if (this.keepFiltered){
	            this.filteredEntries = new Vector(6000);
	        }
		}
		blockState = new BlockState();
		
		if(FeatureFlags.isBlockIndexEnabled()) {
		    // Created only with block index on; otherwise getCaptionText does not require it.
		    blockState.blockMap = new Hashtable(30); // start time to index map
		} 
		
		// nBlksTime picks the block used when building and reading the block map.
		blockState.m_nRequestedTime = nBlksTime;
		this.sourceKey    = source;
		blockState.m_nCount = 0;
		this.charset = charset;
	}	
}
