/*
 * Non-stacking modal that steps through the stages of a Challenge with a pager and a stage
 * progress bar. The constructor inflates its own layout into the base content container and wires
 * the pager. setChallenge must be called before any paging or setPagerPage, because
 * updateTitleText reads the stage list from challengeData. As the pager scrolls, the progress bar
 * follows and the navbar centre text shows the current stage's name. The left navbar symbol closes
 * the modal directly.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamViewPager;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.RecruitTestsModalPagerAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.StageProgressBar;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Stage;

public class RecruitTestsModal extends Modal implements ViewPager.OnPageChangeListener {
	private Challenge challengeData = null;
	
	private RoamViewPager pager = null;
	private StageProgressBar progressBar = null;
	
	private RecruitTestsModalPagerAdapter adapter = null;
	
	public RecruitTestsModal() {
		super(ModalManager.EModalType.MODAL_RECRUITTESTS, "\uF053", "RECRUIT TEST", "");
		initialise();
	}
	
	private void initialise() {
		// This local root is the inner layout added to the content container, not the modal's root
		// field, which it shadows.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.view_modal_recruittests, null);
		addView(root);
		
		pager = (RoamViewPager)root.findViewById(R.id.modal_recruittests_pager);
		progressBar = (StageProgressBar)root.findViewById(R.id.modal_recruittests_nav);
		
		// The adapter is given the pager and receives its data later through setChallenge.
		adapter = new RecruitTestsModalPagerAdapter(getContext(), pager);
		
		pager.setOnPageChangeListener(this);
		// ViewPager treats limits below 1 as its default of 1.
		pager.setOffscreenPageLimit(0);
		
		navbar.setLeftSymbolClickListener(buildBackBtnListener());
	}
	
	private View.OnClickListener buildBackBtnListener() {
		return(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls closeModal rather than requestCloseModal, skipping onCloseModalRequested.
				closeModal();
			}
		});
	}
	
	public void setPagerPage(int page) {
		pager.setCurrentItem(page);
		// An offset of 0 puts the progress bar exactly on the page instead of between two stages.
		progressBar.setSelectedPosWithOffset(page, 0);
		updateTitleText();
	}
	
	public void setChallenge(Challenge challenge) {
		this.challengeData = challenge;
		this.progressBar.setData(challenge);
		this.adapter.setChallenge(challenge);
		updateTitleText();
	}
	
	public void onPageScrollStateChanged(int state) {
	}
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// positionOffset is the 0 to 1 fraction of the way from position to the next page, so the
		// bar moves smoothly during a swipe. The title is refreshed on every scroll callback.
		progressBar.setSelectedPosWithOffset(position, positionOffset);
		updateTitleText();
	}
	
	public void onPageSelected(int position) {
	}
	
	private void updateTitleText() {
		// Indexes the stage list by the pager's current item. challengeData must be set and must
		// have at least that many stages.
		String text = ((Stage) challengeData.getStages().get(pager.getCurrentItem())).getName();
		navbar.setCenterText(text);
	}
	
	@Override
	public boolean isMultipleModalsAllowed() {
		return(false);
	}
	
	@Override
	protected boolean onCloseModalRequested() {
		return(true);
	}
	
	@Override
	protected void onModalClosed() {
		// Detaching the listener stops scroll callbacks from reaching updateTitleText once the
		// modal starts closing.
		pager.setOnPageChangeListener(null);
		adapter = null;
		super.onModalClosed();
	}
}
